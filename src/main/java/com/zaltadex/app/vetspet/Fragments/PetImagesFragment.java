/*
 * Shows one image from a pet's image list as a page of a lost-pet or found-pet screen. On restore,
 * `onCreate` brings back the list and index. `SetUpComponents` shows the default image only when
 * the list is empty. `SetUpListeners` copies the multiple-images value and report id from the host
 * (`PetLostActivity` or `PetFoundActivity`), registers this fragment as the host's `Editable`
 * listener, loads the image at `position`, and sets the page's click action. The static `editable`
 * flag, set through `clickable`, decides what a tap does. When it is true, a tap opens
 * `PetImagesActivity` with the list. When it is false, a tap shows a toast if the host's edit
 * button is visible.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.Activities.PetFoundActivity;
import com.zaltadex.app.vetspet.Activities.PetImagesActivity;
import com.zaltadex.app.vetspet.Activities.PetLostActivity;
import com.zaltadex.app.vetspet.Model.MultiplePet;
import com.zaltadex.app.vetspet.listener.Editable;

import java.util.ArrayList;

public class PetImagesFragment extends Fragment implements Editable {
    ArrayList<MultiplePet> image_list;
    ImageView iv_pet_image,iv_pet_image_default;

    int position;
    /**
     * Because this is static, every `PetImagesFragment` shares one value, and the last `clickable`
     * call on any instance sets it for all of them.
     */
    public static boolean  editable;
    /**
     * Both values are copied from the host activity in `SetUpListeners` and forwarded as extras to
     * `PetImagesActivity`.
     */
    String Multipleimages,Report_id;



    public static PetImagesFragment instantiateFragment(final ArrayList<MultiplePet> image_list,
                                                        final int position) {
        PetImagesFragment f = new PetImagesFragment();
        f.image_list = image_list;
        f.position = position;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system re-creates (after a rotation, say) gets its list and position back.
        if (savedInstanceState != null) {
            // Reads back what `onSaveInstanceState` wrote under the same keys, which replaces the
            // values `instantiateFragment` set.
            image_list = (ArrayList<MultiplePet>) savedInstanceState.getSerializable("list");
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list", image_list);
        outState.putInt("position", position);
    }

    public void SetUpComponents(ViewGroup rootView) {
        iv_pet_image = rootView.findViewById(R.id.iv_lost_pet_image);
        iv_pet_image_default=rootView.findViewById(R.id.iv_pet_default_image);
        iv_pet_image_default.setEnabled(false);
        // For an empty list the default image is visible and nothing is loaded. Otherwise the
        // default image is hidden and `SetUpListeners` loads the image at `position`.
        if(image_list.size()==0){
            iv_pet_image_default.setVisibility(View.VISIBLE);
        }else{
            iv_pet_image_default.setVisibility(View.GONE);
        }


    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pet_image, container, false);
        SetUpComponents(rootView);
        SetUpListeners(rootView);
        return rootView;
    }

    public void SetUpListeners(final ViewGroup rootView) {

        try {
            // Each cast is preceded by an `instanceof` check. Under any other host the fields stay
            // null and the fragment is not registered.
            if(getActivity() instanceof PetLostActivity) {
                PetLostActivity mPetLostActivty = (PetLostActivity) getActivity();
                Multipleimages = mPetLostActivty.getMultpleImages();
                Report_id = mPetLostActivty.getReport_Id();
                // Registering lets the host switch edit mode later by calling `clickable` on this
                // fragment.
                mPetLostActivty.setEditableListener(this);
            }
            else if(getActivity() instanceof PetFoundActivity){
                PetFoundActivity mPetFoundActivty = (PetFoundActivity)getActivity();
                Multipleimages = mPetFoundActivty.getMultpleImages();
                Report_id = mPetFoundActivty.getReport_Id();
                mPetFoundActivty.setEditableListener(this);
            }
        }
        catch (ClassCastException e){
            e.printStackTrace();
        }
        // An empty list shows the default image alone; otherwise `position` must be a valid index.
        if (image_list != null && !image_list.isEmpty()) {
            // While the image loads, `pet_damo_image` is shown, and the loaded image is
            // center-cropped to fill the view.
            Glide.with(getActivity()).load(image_list.get(position).ImagePath)
                    .centerCrop()
                    .placeholder(R.drawable.pet_damo_image)
                    .into(iv_pet_image);

        }
        // The listener is on the whole page root, so a tap anywhere on the page triggers it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if(editable){
                    // The click opens nothing when the page already lives inside
                    // `PetImagesActivity`.
                    if (!(getActivity() instanceof PetImagesActivity)) {
                        Intent i = new Intent(getActivity(), PetImagesActivity.class);
                        Bundle b = new Bundle();
                        // The list travels inside a nested bundle: it is stored under "list", and
                        // that bundle is stored under the extra "bundle".
                        b.putSerializable("list",image_list);
                        i.putExtra("bundle",b);
                        i.putExtra("MultipleImages",Multipleimages);
                        i.putExtra("report_id",Report_id);

                        // Started with request code 0, so the result comes back to this fragment.
                        startActivityForResult(i, 0);
                    }
                }else {
                    // Each host has its own edit control (`iv_enable_editing` on the found screen,
                    // `iv_edit` on the lost screen). The toast appears only while that control is
                    // visible.
                    if (getActivity() instanceof PetFoundActivity) {
                        if (getActivity().findViewById(R.id.iv_enable_editing).getVisibility() == View.VISIBLE) {
                            CommonMethod.toast(getActivity(), "Edit mode not enabled!!");
                        }

                    } else if (getActivity() instanceof PetLostActivity) {
                        if (getActivity().findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE) {
                            CommonMethod.toast(getActivity(), "Edit mode not enabled!!");
                        }
                    }

                }

            }
        });

    }


    @Override
    public void clickable(boolean clickable) {
          // Writes the static flag, so this changes the tap behavior of every instance at once.
          editable = clickable;
    }
}
