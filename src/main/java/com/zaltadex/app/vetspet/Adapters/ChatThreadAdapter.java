/*
 * Lists chat threads in a RecyclerView, each row showing the other user's image, name and message.
 * Tapping a row opens MyChattingActivity with that thread's receiver, report and sender IDs as
 * extras. setThreads replaces the whole list, addThread appends one thread, and both trigger a
 * full rebind.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.MyChattingActivity;
import com.zaltadex.app.vetspet.Model.ChatThreadModel;

import java.util.ArrayList;

public class ChatThreadAdapter extends RecyclerView.Adapter<ChatThreadAdapter.ChatViewHolder> {
    ArrayList<ChatThreadModel> chatThreads;
    Context context;
    LayoutInflater inflater;
    int[] Images = {R.drawable.pet1, R.drawable.pet2, R.drawable.pet3, R.drawable.pet1, R.drawable.pet3,};
    String[] UserName = {"Alex", "Robin", "Sam", "Casey", "Jordan"};
    String[] UserMessage = {"Hello", "Hi", "There?", "I am fine", "Its okay"};

    public ChatThreadAdapter(Context context, ArrayList<ChatThreadModel> chatThreads) {
        this.context = context;
        this.chatThreads = chatThreads;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView.
        View v = inflater.inflate(R.layout.referrals_list_item, parent, false);
        return new ChatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        ChatThreadModel chatThreadModel = getItem(position);

        // A non-empty image path is appended to Constants.IMAGE_BASE_URL, and a null or empty one
        // falls back to the bundled user drawable. Loading into the holder's view replaces any
        // earlier load for a recycled row.
        if (chatThreadModel.getUserImage() != null && !chatThreadModel.getUserImage().equals("")) {
            Glide.with(context).load(Constants.IMAGE_BASE_URL + chatThreadModel.getUserImage()).into(holder.petImage);

        }
        else {
            Glide.with(context).load(R.drawable.user).into(holder.petImage);
        }

        holder.userName.setText(chatThreadModel.getUserName());
        holder.userMessage.setText(chatThreadModel.getMessage());

        // A new listener is set on every bind and captures the position current at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an empty list before reading the thread at that position.
                if (chatThreads.size()!=0){
                    String my_rec_id= chatThreads.get(position).getUserID();
                    String my_rep_id= chatThreads.get(position).getReportId();
                    String my_sen_id= chatThreads.get(position).getSender_id();

                    // The sender ID travels under the key "user_id", next to "receiver_id" and
                    // "report_id".
                    Intent i=new Intent(context, MyChattingActivity.class);
                    i.putExtra("receiver_id",my_rec_id);
                    i.putExtra("report_id",my_rep_id);
                    i.putExtra("user_id",my_sen_id);

                    CommonMethod.showLog("my_rec_id",my_rec_id);
                    CommonMethod.showLog("my_rep_id",my_rep_id);
                    CommonMethod.showLog("my_sen_id",my_sen_id);

                    context.startActivity(i);
                }

            }
        });
    }

    public ChatThreadModel getItem(int i) {
        return chatThreads.get(i);
    }

    @Override
    public int getItemCount() {
        return chatThreads.size();
    }

    public void setThreads(ArrayList<ChatThreadModel> chatThreads) {
        // Keeps the caller's list by reference, so later addThread calls append to that same list.
        this.chatThreads = chatThreads;
        notifyDataSetChanged();
    }

    public void addThread(ChatThreadModel thread) {
        // Appends to the list currently held, which the caller shares.
        chatThreads.add(thread);
        notifyDataSetChanged();
    }

    /**
     * Holds the image, name and message views looked up once per inflated row.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView petImage;
        View mView;
        TextView userName, userMessage;
        public ChatViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            petImage = itemView.findViewById(R.id.profile_image);
            userName = itemView.findViewById(R.id.name_text);
            userMessage = itemView.findViewById(R.id.description_text);
        }
    }
}
