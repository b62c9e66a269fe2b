/*
 * Shows a full-screen dialog with a tappable offer image and a close button. Tapping the image
 * opens the shared tile link in a browser, and the close button dismisses the dialog. The view is
 * inflated and wired in onCreateView, and onStart then stretches the dialog window and clears its
 * background.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.invision.links.R;

import com.miderex.healthcheck.data.Constants;

public class EmbraceDialogFragment extends DialogFragment {

    ImageView iv_embrace_offer,cross;
    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the layout root's own layout parameters are not applied;
        // the window size is set in onStart instead.
        View view = inflater.inflate(R.layout.fragment_emabrace_dialog, null, false);
        setUpComponents(view);
        setupListeners();
        return view;
    }

    private void setUpComponents(View view) {
        iv_embrace_offer = view.findViewById(R.id.iv_embrace_offer);
        cross = view.findViewById(R.id.cross);
    }

    private void setupListeners() {
        iv_embrace_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.LINK_FOR_TILE.startsWith("http://") && !Constants.LINK_FOR_TILE.startsWith("https://"))
                    Constants.LINK_FOR_TILE = "http://" + Constants.LINK_FOR_TILE;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.LINK_FOR_TILE));
                startActivity(browserIntent);
            }
        });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // This runs after super.onStart, so the dialog window exists by now; the null check skips
        // the sizing when the fragment has no dialog.
        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
