/*
 * Lists rewards from the back end and shows one reward's details in a dialog when its row is
 * tapped. onCreate binds the list to the shared rewards list and enqueues the "getReward" call.
 * Both replies come back through ResponseSuccess and are told apart by the tag string given to
 * enqueueCall. A "getReward" reply refills the list and refreshes the adapter. A row tap enqueues
 * "rewardDetail" with that reward's id, and its reply is parsed into a Reward shown in an
 * AlertDialog.
 */
package com.zaltadex.app.vetspet.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.Adapters.RewardAdapter;
import com.zaltadex.app.vetspet.Model.Reward;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rewards of get_rewards.php; a tap shows that reward's detail from rewards_detail.php.
 */
public class RewardsActivity extends BaseActivity {
    /**
     * Final and handed to the adapter at creation, so ResponseSuccess clears and refills this same
     * list instead of assigning a new one.
     */
    private final ArrayList<Reward> rewards = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        setTitle("Rewards");
        list = findViewById(R.id.rv_rewards);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RewardAdapter(rewards, this));
        // Rows are recycled, so a click listener is set each time a row is attached, and the
        // position is read at click time so a reused view maps to the reward it now shows.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Reward reward = rewards.get(list.getChildAdapterPosition(row));
                        serviceHelper.enqueueCall(webService.rewardDetail(reward.getId()), "rewardDetail");
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        serviceHelper.enqueueCall(webService.getReward(), "getReward");
    }

    @Override
    public void ResponseSuccess(Object result, String tag) {
        super.ResponseSuccess(result, tag);
        // A null reply is ignored for both tags.
        if (result == null) return;
        try {
            JSONObject reply = new JSONObject(result.toString());
            if ("getReward".equals(tag)) {
                JSONArray data = reply.getJSONArray("data");
                // Cleared first so that a repeated load replaces the rows instead of appending to
                // them.
                rewards.clear();
                for (int i = 0; i < data.length(); i++) rewards.add(new Reward(data.getJSONObject(i)));
                list.getAdapter().notifyDataSetChanged();
            } else if ("rewardDetail".equals(tag)) {
                Reward reward = new Reward(reply.getJSONObject("data"));
                new AlertDialog.Builder(this).setTitle(reward.getCompany_name())
                        .setMessage(reward.getDescription() + "\n\n" + reward.getDiscount_rate() + "\n" + reward.getAddress()
                                + "\n" + reward.getPhone() + "\n" + reward.getEmail() + "\n" + reward.getWebsite())
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged: no dialog is shown and the adapter is not
            // refreshed.
            CommonMethod.showLog("Rewards", "bad reply: " + e);
        }
    }
}
