/*
 * Shows one pet-service category as a tappable page and opens NewMapActivity for it. `initView`
 * takes the `Category` at `position`, loads its image URL into the round image view with Glide,
 * and shows its name and description. Tapping the content area passes the category's id and name
 * to NewMapActivity. Across re-creation the fragment keeps only its own category:
 * `onSaveInstanceState` stores the four fields as a `HashMap`, and `onCreateView` rebuilds a
 * one-entry list from that map.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.zaltadex.app.vetspet.Activities.NewMapActivity;
import com.zaltadex.app.vetspet.Model.Category;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class NewPetServicesFragment extends Fragment {

    int position;
    String[] Title = {"Vet Emergency Clinics", "Pet Insurance", "All Pet Products and Services"};
    String[] Text = {"This is a sample text This is a sample text This is a sample text This is a sample text This is a sample text This is a sam...",
        "This is a sample text This is a sample text This is a sample text This is a sample text This is a sample text This is a sam...",
        "This is a sample text This is a sample text This is a sample text This is a sample text This is a sample text This is a sam..."
    };
    RelativeLayout rl_content;
    CircleImageView serviceImage;
    TextView serviceTitle, serviceText;
    Context context;
    ArrayList<Category> mCategoryList;

    /**
     * The list reference is stored as given. `position` must be a valid index into it, because
     * both `initView` and the click handler read that entry. A page the system re-creates holds
     * just its own category, kept by `onSaveInstanceState`.
     */
    public static NewPetServicesFragment instantiateFragment(final ArrayList<Category> mCategoryList, final int position) {
        NewPetServicesFragment f = new NewPetServicesFragment();
        f.position = position;
        f.mCategoryList = mCategoryList;
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_petservices, container, false);
        // A page the system re-creates (after a rotation, say) gets no list, only its saved category.
        if (mCategoryList == null) {
            // The saved map is wrapped in a `JSONObject` and passed to `Category`'s constructor.
            // This works because the map's keys are the ones `onSaveInstanceState` writes.
            mCategoryList = new ArrayList<>(Collections.singletonList(new Category(new JSONObject((HashMap) savedInstanceState.getSerializable("category")))));
            // The rebuilt list holds one entry, so the only valid index is 0.
            position = 0;
        }
        // `initView` hands this to Glide, so it has to be set before `initView` runs.
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rl_content = rootView.findViewById(R.id.content);
        serviceImage = rootView.findViewById(R.id.iv_ServiceImage);
        serviceTitle = rootView.findViewById(R.id.tv_Service_Title);
        serviceText = rootView.findViewById(R.id.tv_Service_Text);

        // The item is read through `getItem`, so an index past the list's end throws
        // `IndexOutOfBoundsException` here.
        Category category = getItem(position);
        // Glide loads the image off the main thread and fills the view when the load finishes.
        Glide.with(context).load(category.getImage()).into(serviceImage);
        Log.e("ImagesUrl", category.getImage() + "");

        serviceTitle.setText(category.getName());
        serviceText.setText(category.getDescription());


        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewMapActivity.class);
                // The click reads the list when it happens, so it sees the entry at `position` as
                // it is then, not as it was at bind time.
                String categoryid = mCategoryList.get(position).getId();
                String categoryname = mCategoryList.get(position).getName();
                // NewMapActivity reads the values under the extra keys "id" and "Title".
                intent.putExtra("id", categoryid);
                intent.putExtra("Title", categoryname);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A `HashMap` is `Serializable`, so it can go into the bundle whole. Its keys "id",
        // "name", "description" and "image" are the ones `onCreateView` reads back.
        HashMap<String, String> category = new HashMap<>();
        category.put("id", getItem(position).getId());
        category.put("name", getItem(position).getName());
        category.put("description", getItem(position).getDescription());
        category.put("image", getItem(position).getImage());
        outState.putSerializable("category", category);
    }

    /**
     * The parameter hides the field. Callers in this class pass the field `position`.
     */
    public Category getItem(int position) {
        return mCategoryList.get(position);

    }
}
