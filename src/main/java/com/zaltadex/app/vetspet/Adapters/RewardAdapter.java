/*
 * Shows a list of Reward objects in a RecyclerView. Each row shows the reward's image loaded with
 * Glide, plus its company name, description, discount rate and id. The adapter keeps a reference
 * to the caller's list, and getItem and getItemCount both read from that list. The class also
 * carries three fixed arrays of sample titles, discounts and descriptions.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.zaltadex.app.vetspet.Model.Reward;

import java.util.ArrayList;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder>
{
    Context context;
    /**
     * Each of the three arrays has six entries, so the same index in titles, discouts and details
     * describes one sample reward.
     */
    String[] titles = {"NORTHSIDE VET CARE", "HAPPY TAILS SHOP", "VETLINE", "PUPPYMART", "NORTHSIDE VET CARE", "VETLINE"};
    String[] discouts = {"25% OFF", "20% OFF", "10% OFF", "15% OFF", "5% OFF", "10% OFF"};
    String[] details = {"Welcome to our online animal adoption center. At Maple Grove Shelter we have an ever shifting list of beautiful dogs, puppies, cats and kittens available through our San Diego pet adoption program.",
            "Welcome to our online animal adoption center. At Maple Grove Shelter we have an ever shifting list of beautiful dogs, puppies, cats and kittens available through our San Diego pet adoption program.",
            "Haven Rescue is one of the largest single breed rescue groups in Canada. We work hard to ensure that every Golden who enters our program is placed with a safe and loving forever family, Since 1990, Haven Rescue has found homes for over 2,100 abandoned, unwanted or displaced Golden Retrievers.",

            "Haven Rescue is one of the largest single breed rescue groups in Canada. We work hard to ensure that every Golden who enters our program is placed with a safe and loving forever family, Since 1990, Haven Rescue has found homes for over 2,100 abandoned, unwanted or displaced Golden Retrievers.",
            "Welcome to our online animal adoption center. At Maple Grove Shelter we have an ever shifting list of beautiful dogs, puppies, cats and kittens available through our San Diego pet adoption program.",
            "Haven Rescue is one of the largest single breed rescue groups in Canada. We work hard to ensure that every Golden who enters our program is placed with a safe and loving forever family, Since 1990, Haven Rescue has found homes for over 2,100 abandoned, unwanted or displaced Golden Retrievers."};


    /**
     * This list belongs to the caller and is kept by reference. Changes made to it show up only
     * after the RecyclerView is notified.
     */
    ArrayList<Reward> mRewardList;

    public RewardAdapter(ArrayList<Reward> list, Context context)
    {
        mRewardList = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // With no parent passed to inflate, the row's own root layout params are dropped and the
        // layout manager gives the row default ones.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Goes through getItem, so a position outside the list throws the list's
        // IndexOutOfBoundsException.
        Reward reward = getItem(position);
        // Glide loads whatever getImage returns into the row's image view, tied to the adapter's
        // context.
        Glide.with(context).load(reward.getImage()).into(holder._image);
        holder.company_name.setText(reward.getCompany_name());
        holder._detail.setText(reward.getDescription());
        holder._discount.setText(reward.getDiscount_rate());
        holder._id.setText(reward.getId());


    }

    @Override
    public long getItemId(int position)
    {
        // Passes the call on to RecyclerView.Adapter, which returns RecyclerView.NO_ID unless a
        // subclass returns real ids.
        return super.getItemId(position);
    }

    /**
     * Public accessor that onBindViewHolder uses. It reads the same list that getItemCount counts.
     */
    public Reward getItem(int position)
    {
        return mRewardList.get(position);
    }

    @Override
    public int getItemCount()
    {
        return mRewardList.size();
    }

    /**
     * An inner, non-static class that keeps references to the five views one reward row fills,
     * found once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView company_name;
        TextView _discount;
        ImageView _image;
        TextView _id;
        TextView _detail;

        public ViewHolder(View itemView)
        {
            super(itemView);
            company_name = itemView.findViewById(R.id.tv_rewardcenter_name);
            _discount = itemView.findViewById(R.id.tv_reward_discount);
            _detail = itemView.findViewById(R.id.tv_reward_detail);
            _image = itemView.findViewById(R.id.iv_reward_center);
            _id=itemView.findViewById(R.id.tv_rward_id);

        }
    }


}
