/*
 * Shows one subscription package card whose price and duration depend on a position index, and on
 * a click starts the flow for that package. instantiateFragment stores a caller message and the
 * position in instance fields. onCreateView inflates the layout, wires both the content area and
 * the access button to onClick, then fills the price texts from the position. onClick acts only
 * when the message is "AboutAppActivity": it clears the stored promotional code for the current
 * user, stores a package id for the position and opens either the terms screen with the amount or,
 * for position 5, the home screen.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.more.HomeActivity;
import com.zaltadex.app.vetspet.Activities.NewTermsAndConditionActivity;

public class ViewPackageFragment extends Fragment implements View.OnClickListener {

    int position;
    String data;
    LinearLayout rl_content;
    Button access_now;
    TextView tv_amount, tv_limit;


    /**
     * Position is expected in the range 0 to 5; other values leave the texts at their layout
     * defaults and send no amount on click.
     */
    public static ViewPackageFragment instantiateFragment(String message, int position) {
        ViewPackageFragment fragment = new ViewPackageFragment();
        fragment.data = message;
        fragment.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package, container, false);
        initView(view);
        handlingText();
        return view;
    }

    /**
     * Example: position 2 shows "$32.85" and "For 3 Months"; a position outside 0 to 5 matches no
     * branch, and the texts stay as the layout has them.
     */
    private void handlingText() {
        if (position == 0) {
            tv_amount.setText("$3.99");
            tv_limit.setText("For 1 Day");
        } else if (position == 1) {
            tv_amount.setText("$12.99");
            tv_limit.setText("For 1 Month");
        } else if (position == 2) {
            tv_amount.setText("$32.85");
            tv_limit.setText("For 3 Months");
        } else if (position == 3) {
            tv_amount.setText("$60.0");
            tv_limit.setText("For 6 Months");
        } else if (position == 4) {
            tv_amount.setText("$107.4");
            tv_limit.setText("For 1 Year");
        } else if (position == 5) {
            tv_amount.setText("Free");
            tv_limit.setText("Access our Referrals");
        }
    }

    /**
     * Must run before handlingText, which writes to the two text views found here; both clickable
     * views share this fragment as their listener.
     */
    private void initView(View view) {
        rl_content = (LinearLayout) view.findViewById(R.id.content);
        access_now = (Button) view.findViewById(R.id.bt_access_now);
        tv_amount = (TextView) view.findViewById(R.id.tv_package_amount);
        tv_limit = (TextView) view.findViewById(R.id.tv_package_limit);
        rl_content.setOnClickListener(this);
        access_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null message or "HomeActivity2" does nothing, and the nested check narrows this
        // further so that only "AboutAppActivity" leads on; which view was clicked does not change
        // the outcome.
        if (data != null && !data.equals("HomeActivity2")) {
            if (data.equals("AboutAppActivity")) {
                switch (v.getId()) {

                }
                Intent intentTermCondition = new Intent(getActivity(), NewTermsAndConditionActivity.class);
                // The promotional code preference is keyed by the current user id and reset to
                // empty each time a package is chosen.
                CommonMethod.setPrefernces(getActivity(), Constants.PREF_KEY_PROMOTIONAL_CODE + Constants.userID, "");
                // Stays "0" for position 5 and for any position that matches no branch.
                String packageid = "0";
                if (position == 0) {
                    // Amounts go out without the dollar sign, and the package id is the position
                    // plus one; for example position 4 sends "107.40" and stores "5".
                    intentTermCondition.putExtra("amount", "3.99");
                    packageid = "1";
                } else if (position == 1) {
                    intentTermCondition.putExtra("amount", "12.99");
                    packageid = "2";
                } else if (position == 2) {
                    intentTermCondition.putExtra("amount", "32.85");
                    packageid = "3";
                } else if (position == 3) {
                    intentTermCondition.putExtra("amount", "60");
                    packageid = "4";
                } else if (position == 4) {
                    intentTermCondition.putExtra("amount", "107.40");
                    packageid = "5";
                } else if (position == 5) {
                    // The free package skips the terms screen, so no amount extra is set and the
                    // stored package id stays "0".
                    intentTermCondition = new Intent(getActivity(), HomeActivity.class);
                }
                // Written for every position before the activity starts, so the preference is
                // already set when the next screen opens.
                CommonMethod.setPrefernces(getActivity(), Constants.PREF_KEY_PACKAGE_ID + Constants.userID, packageid);
                startActivity(intentTermCondition);
            }
        }
    }
}
