/*
 * Supplies rows to an AdapterView from fixed sample arrays of images, message previews, times and
 * unread counts, building each row from msg_vet_item. getCount follows msgs, so only four rows
 * appear, and positions 0 to 3 index every array. The fifth img entry is never reached. Rows are
 * recycled through the convertView tag, which carries a ViewHolder.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.invision.links.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessagesAdapter extends BaseAdapter {
    int[] img = new int[]{
            R.drawable.pet1,
            R.drawable.pet2,
            R.drawable.pet3,
            R.drawable.pet1,
            R.drawable.pet2,

    };
    /**
     * Its length sets the row count. Every other array needs at least as many entries, or getView
     * throws ArrayIndexOutOfBoundsException.
     */
    String msgs[] = new String[]{
            "Good morning. I was walking my dog in the park and he cut his pad on some glass....",
            "Good morning. I was walking my dog in the park and he cut his pad on some glass....",
            "Good morning. I was walking my dog in the park and he cut his pad on some glass....",
            "Good morning. I was walking my dog in the park and he cut his pad on some glass...."
    };
    String[] time = new String[]{
            "7:36 pm",
            "Yesterday",
            "Oct 4",
            "Oct 7",
    };
    String[] num_of_msgs = new String[]{
            "5",
            "12",
            "14",
            "1",
    };

    private LayoutInflater inflater = null;
    private Context context;

    /**
     * Caches one row's views so that a recycled convertView skips findViewById.
     */
    public class ViewHolder {
        CircleImageView pet_Img;
        TextView _msg, _numofmsgs, _time;
    }

    public MessagesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return msgs.length;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the preview text for the row.
        return msgs[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay with an entry if the arrays are reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder
        // stored as the tag. Otherwise the holder from that earlier inflation is taken back from
        // the tag.
        if (convertView == null) {
            // Inflated with a null parent, so the XML root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.msg_vet_item, null);
            holder = new ViewHolder();
            holder.pet_Img = convertView.findViewById(R.id.iv_msgavet_image);
            holder._msg = convertView.findViewById(R.id.tv_msgavet_detail);
            holder._numofmsgs = convertView.findViewById(R.id.tv_msgavet_notification);
            holder._time = convertView.findViewById(R.id.tv_msgavet_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on every call because a reused row still shows the previous
        // position's data.
        holder.pet_Img.setImageResource(img[position]);
        holder._msg.setText(msgs[position]);
        holder._numofmsgs.setText(num_of_msgs[position]);
        holder._time.setText(time[position]);
        return convertView;
    }
}
