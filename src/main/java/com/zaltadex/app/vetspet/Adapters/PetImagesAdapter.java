/*
 * Shows pet pictures from a list of image paths or URLs, each loaded with Glide and
 * centre-cropped. Each row has a delete button that removes its entry from the list given to the
 * constructor and redraws every row.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.invision.links.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PetImagesAdapter extends RecyclerView.Adapter<PetImagesAdapter.ImageHolder>
{
    Context context;
    LayoutInflater inflater;
    ArrayList<String> list;

    public PetImagesAdapter(Context c, ArrayList<String> list)
    {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.list = list;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching lets the row's XML layout params apply
        // inside the RecyclerView.
        View v = inflater.inflate(R.layout.item_multiple_pet_image, parent, false);
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position)
    {
        Glide.with(context).load(list.get(position)).centerCrop().into(holder.iv_pet_image);
        holder.iv_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener captured the position when the row was bound. RefreshList rebinds
                // every row, so the remaining rows get listeners with their new positions: after
                // removing index 1 of 3, the old index 2 is bound again as 1. The removal also
                // changes the caller's list, which is the same object.
                list.remove(position);
                RefreshList();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Redraws all rows instead of just the removed one, which keeps the captured positions in step
     * with the list.
     */
    public void RefreshList()
    {
        notifyDataSetChanged();
    }
    class ImageHolder extends RecyclerView.ViewHolder
    {
        public ImageView iv_pet_image, iv_delete;

        public ImageHolder(View v)
        {
            super(v);
            iv_pet_image = v.findViewById(R.id.iv_pet_image);
            iv_delete = v.findViewById(R.id.iv_delete_image);
        }
    }
}
