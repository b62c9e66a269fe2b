/*
 * Drives a RecyclerView of chat messages. getItemViewType sorts rows into patient and doctor
 * kinds, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row by
 * message type: text is rendered as HTML, and an image is loaded through the shared ImageLoader
 * with a tap opening FullScreenImageView. Holders are recycled, so each bind sets the visibility
 * of both the text and the image itself. setItemsList appends to the list passed to the
 * constructor instead of replacing it.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.miderex.healthcheck.util.Fonts;
import com.zaltadex.app.vetspet.Activities.FullScreenImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewChatAdapterRecyclerView
        extends RecyclerView.Adapter<NewChatAdapterRecyclerView.ItemHolder>
{


    /**
     * These view-type values are returned by getItemViewType and compared in onCreateViewHolder.
     * PATIENT_MESSAGE is 0 and DOCTOR_MESSAGE is 1.
     */
    public final int PATIENT_MESSAGE = 0;
    public final int DOCTOR_MESSAGE = 1;
    Context context;
    LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private List<Message> itemsList;
    private String avatarUrl;

    public NewChatAdapterRecyclerView(Context context, List<Message> itemsList)
    {
        this.context = context;
        this.itemsList = itemsList;
        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = CommonMethod.getUserAvaterImageOpt();
        // The key joins the avatar-url key with the current userID and is read once, at
        // construction.
        avatarUrl = CommonMethod.
                getPrefernces(context, Constants.PREF_KEY_AVATAR_URL + Constants.userID);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = null;

        // viewType arrives from getItemViewType, so 0 means the sender was "P" and any other value
        // picks the doctor layout.
        if (viewType == PATIENT_MESSAGE)
            v = inflater.inflate(R.layout.patient_list_item, null);

        else
        {
            v = inflater.inflate(R.layout.doctor_list_item, null);
        }
        return new ItemHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position)
    {
        Message m = itemsList.get(position);
        // A new listener is set on every bind. It reads the tag at click time, so it opens
        // whichever URL the recycled holder shows now.
        holder.messageImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(context, FullScreenImageView.class);
                i.putExtra("imagePath", view.getTag().toString());
                context.startActivity(i);
            }
        });


        // type 0: text message, type 1: image message
        if (m.getMessageType() == 0)
        {
            // Html.fromHtml renders markup in the text, so "<b>hi</b>" shows "hi" in bold. The
            // image is hidden so a recycled image row does not keep its old picture.
            holder.message_tv.setText(Html.fromHtml(m.getMessage()));
            holder.messageImage.setVisibility(View.GONE);
            holder.message_tv.setVisibility(View.VISIBLE);
        } else if (m.getMessageType() == 1)
        {
            // For any message type other than 0 or 1 neither branch runs, and the recycled holder
            // keeps what its previous bind showed.
            holder.messageImage.setVisibility(View.VISIBLE);
            holder.message_tv.setVisibility(View.GONE);
            // The tag must be set here so the click listener can pass this URL to FullScreenImageView.
            holder.messageImage.setTag(m.getMessageImage());
            // The loader reuses the options used for avatars. The completion callback only sets
            // visibility, which was already set to VISIBLE above.
            mImageLoader.displayImage(m.getMessageImage(), holder.messageImage, options, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {

                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The test ignores case, so "p" also counts as a patient. Every other sender value,
        // including "D", gives a doctor row.
        if (itemsList.get(position).getMessageBy().equalsIgnoreCase("P"))
            return PATIENT_MESSAGE;
        else
            return DOCTOR_MESSAGE;
    }

    /**
     * The new messages are added to the end of the same list object the caller passed in, so that
     * caller's list grows too. The RecyclerView shows them only after the caller notifies it.
     */
    public void setItemsList(List<Message> list){
        this.itemsList.addAll(list);
    }
    public static class ItemHolder extends RecyclerView.ViewHolder
    {
        public TextView message_tv;
        public CircleImageView pic_iv;
        public ImageView messageImage;
        /**
         * The Quicksand typeface is applied once when a holder is created, not on each bind,
         * because it never changes per message.
         */
        ItemHolder(View v, Context context)
        {
            super(v);
            message_tv = v.findViewById(R.id.message_text);
            message_tv.setTypeface(Fonts.getQuicksandRegular(context));
            pic_iv = v.findViewById(R.id.profile_pic);
            messageImage = v.findViewById(R.id.messageImage);

        }
    }
}
