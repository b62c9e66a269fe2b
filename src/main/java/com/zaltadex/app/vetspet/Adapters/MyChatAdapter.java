package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Model.MyMessage;
import com.zaltadex.app.vetspet.util.MessagesComparator;

import java.util.Collections;
import java.util.List;

/**
 * Chat list adapter. Each row holds both a layout for the current user's messages and one for
 * others. Binding hides the one that does not apply.
 */
public class MyChatAdapter extends RecyclerView.Adapter<MyChatAdapter.ViewHolder> {


    /**
     * The list of messages to be displayed in the chat room.
     */
    private List<MyMessage> mMessages;
    Context mContext;

    /**
     * Sets the list of messages and sorts them.
     */

    public MyChatAdapter(Context context, List<MyMessage> messages) {
        this.mMessages = messages;
        // Collections.sort sorts the caller's list in place. The caller sees the new order too.
        Collections.sort(mMessages, new MessagesComparator());
        this.mContext = context;
    }

    /**
     * This creates the {@link com.zaltadex.app.vetspet.Adapters.MyChatAdapter.ViewHolder} for each {@link com.zaltadex.app.vetspet.Model.MyMessage}.
     *
     * @param parent   The parent view for this view holder.
     * @param viewType The message type.
     * @return a new ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This binds the {@link com.zaltadex.app.vetspet.Adapters.MyChatAdapter.ViewHolder} to each {@link com.zaltadex.app.vetspet.Model.MyMessage}.
     *
     * @param holder   The view holder.
     * @param position The line's position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bind methods only ever set layouts to GONE and never back to VISIBLE. A recycled
        // holder could therefore show an empty row, so recycling is turned off.
        holder.setIsRecyclable(false);
        final MyMessage message = mMessages.get(position);
        String userID = message.getmUserID();
        // Type 0 is a text message. Any other type is treated as an image whose URL is in the
        // message field.
        if (mMessages.get(position).getType() == MyMessage.MESSAGE_USER_TEXT) {
            holder.setMessage(message.getMessage(), userID);
        } else {
            holder.setImage(message.getMessage(), userID);
        }
        holder.setUserImage(message.getUserImage(),userID);
    }


    /**
     * @return The total number of messages.
     */
    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Returns the type of the message at the given position.
     *
     * @param position The position of the message.
     * @return The message type: 0 for a text message, otherwise an image message.
     */
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this value and inflates the same layout for every type.
        return mMessages.get(position).getType();
    }


    /**
     * Adds a message {@link MyMessage} to the end of the {@link List} of {@link MyMessage}s
     * and refreshes the list.
     *
     * @param message The message to add to the list.
     */
    public void addMessage(MyMessage message) {
        // The new message is appended at the end and the list is not re-sorted, so order relies on
        // messages arriving in order.
        mMessages.add(message);

        notifyDataSetChanged();
    }

    /**
     * This ViewHolder keeps reference to the layout of each line item in the {@link RecyclerView}.
     * So this class will hold two sets of views (Layouts) pertaining to one line item.
     * The incoming and the outgoing messages,user image and chat image
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //Incoming chats
        private ImageView mUserImageView_Owner;
        private TextView mMessageView_Owner;
        private ImageView mImageView_Owner;
        private RelativeLayout mOwnerLayout;
        //Outgoing chats
        private ImageView mUserImageView_Sender;
        private TextView mMessageView_Sender;
        private ImageView mImageView_Sender;
        private RelativeLayout mSenderLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mUserImageView_Owner = itemView.findViewById(R.id.profile_pic_owner);
            mUserImageView_Sender = itemView.findViewById(R.id.profile_pic_sender);
            mMessageView_Owner = itemView.findViewById(R.id.message_text_ownwer);
            mMessageView_Sender = itemView.findViewById(R.id.message_text_sender);
            mImageView_Owner = itemView.findViewById(R.id.messageImage_owner);
            mImageView_Sender = itemView.findViewById(R.id.messageImage_sender);
            mOwnerLayout = itemView.findViewById(R.id.owner_layout);
            mSenderLayout = itemView.findViewById(R.id.sender_layout);
        }


        /**
         * This shows the message on the screen.
         *
         * @param message The message to show.
         * @param userID  The id of the message's sender.
         */
        public void setMessage(String message, String userID) {

            // A userID equal to the current user's id is drawn in the "Sender" views. All other
            // ids are drawn in the "Owner" views.
            if (Constants.userID.equals(userID)) {
                mOwnerLayout.setVisibility(View.GONE);
                if (mMessageView_Sender == null) return;
                // A null message leaves the text view as inflated.
                if (message == null) return;
                mMessageView_Sender.setText(message);
            } else {
                mSenderLayout.setVisibility(View.GONE);
                if (mMessageView_Owner == null) return;
                if (message == null) return;
                mMessageView_Owner.setText(message);
            }
        }

        /**
         * This shows an image message on the screen.
         *
         * @param image  The image URL to show.
         * @param userID The id of the message's sender.
         */
        public void setImage(String image, String userID) {
            if (Constants.userID.equals(userID)) {
                mOwnerLayout.setVisibility(View.GONE);
                if (mImageView_Sender == null) return;
                // A null URL hides the image view but leaves the text view visible.
                if (image == null) {
                    mImageView_Sender.setVisibility(View.GONE);
                    return;
                }
                // The text view is hidden so only the picture shows for image messages.
                mMessageView_Sender.setVisibility(View.GONE);
                mImageView_Sender.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(image).into(mImageView_Sender);
            } else {
                mSenderLayout.setVisibility(View.GONE);
                if (mImageView_Owner == null) return;
                if (image == null) {
                    mImageView_Owner.setVisibility(View.GONE);
                    return;
                }
                mMessageView_Owner.setVisibility(View.GONE);
                mImageView_Owner.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(image).into(mImageView_Owner);
            }
        }

        /**
         * This sets the user image for each message.
         *
         * @param imageUrl The image to show.
         * @param userID   The id of the message's sender.
         */
        public void setUserImage(String imageUrl, String userID) {
            // Same routing as setMessage. A null URL leaves the avatar as inflated.
            if (Constants.userID.equals(userID)) {
                mOwnerLayout.setVisibility(View.GONE);
                if (mUserImageView_Sender == null) return;
                if (imageUrl == null) return;
                // An empty value, or the profile base URL with no file name, falls back to the
                // default user drawable.
                if (imageUrl != null && imageUrl.equals("")) {
                    Glide.with(mContext)
                            .load(R.drawable.user)
                            .into(mUserImageView_Sender);
                } else if (imageUrl.equals(Constants.IMAGE_BASE_URL)) {
                    Glide.with(mContext)
                            .load(R.drawable.user)
                            .into(mUserImageView_Sender);
                } else if (imageUrl.contains(Constants.IMAGE_BASE_URL)) {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .into(mUserImageView_Sender);
                } else {
                    Glide.with(mContext)
                            .load(Constants.IMAGE_BASE_URL + imageUrl)
                            .into(mUserImageView_Sender);
                }

            } else {
                // This mirrors the branch above for messages from other users.
                mSenderLayout.setVisibility(View.GONE);
                if (mUserImageView_Owner == null) return;
                if (imageUrl == null) return;
                if (imageUrl != null && imageUrl.equals("")) {
                    Glide.with(mContext)
                            .load(R.drawable.user)
                            .into(mUserImageView_Owner);
                } else if (imageUrl.equals(Constants.IMAGE_BASE_URL)) {
                    Glide.with(mContext)
                            .load(R.drawable.user)
                            .into(mUserImageView_Owner);
                } else if (imageUrl.contains(Constants.IMAGE_BASE_URL)) {
                    Glide.with(mContext).load(imageUrl).into(mUserImageView_Owner);
                } else {
                    Glide.with(mContext)
                            .load(Constants.IMAGE_BASE_URL + imageUrl)
                            .into(mUserImageView_Owner);
                }
            }
        }
    }

}
