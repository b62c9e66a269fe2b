/*
 * Backs a call history list whose rows show a pet image, the call duration, a relative call-time
 * label and a delete checkbox. Rows are recycled through ViewHolder tags. Editing runs through
 * four calls: enableEditing shows or hides checkboxes, updateItem toggles an item's delete flag,
 * getDeleteItems collects the flagged IDs, and clearDeleteItems removes the flagged items. The
 * delete flag lives on each CallHistory object rather than the row, so it survives recycling, and
 * every change ends in notifyDataSetChanged so visible rows rebind.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.data.CommonMethod;
import com.zaltadex.app.vetspet.Model.CallHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CallAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list by reference, so removals in clearDeleteItems also change that list.
     */
    ArrayList<CallHistory> callHistories;
    /**
     * Edit mode; while true, checkboxes are visible and updateItem toggles flags.
     */
    boolean isEnabled = false;
    int[] icons = {R.drawable.pet1, R.drawable.pet2, R.drawable.pet3, R.drawable.pet2};
    String[] detail = {"Incoming Call : 3 mins 26 secs", "Incoming Call : 2 mins 33 secs", "Outgoing Call : 6 mins 56 secs", "Outgoing Call : 4 mins 34 secs"};
    String[] time = {"7:36 pm", "Yesterday", "Oct 4", "Oct 7"};
    private LayoutInflater inflater = null;

    public CallAdapter(Context c, ArrayList<CallHistory> items) {
        super();
        this.context = c;
        callHistories = items;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        Log.d("","babarlog:" + callHistories.size());
        return callHistories.size();
    }

    @Override
    public CallHistory getItem(int i) {
        return callHistories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // create a ViewHolder reference
        ViewHolder holder;

        // check to see if we can reuse convertView
        if (convertView == null) {
            // not recycled, initialize from scratch
            convertView = inflater.inflate(R.layout.call_vet_item, null);
            // Child views are looked up only once per inflated row and then reused through the
            // tag.
            holder = new ViewHolder();
            holder._timeDuration = convertView.findViewById(R.id.tv_callavet_timeduration);
            holder._CallTime = convertView.findViewById(R.id.tv_call_time);
            holder._icon = convertView.findViewById(R.id.iv_callavet_image);
            holder._checkBox = convertView.findViewById(R.id.deleteCheckBox);
            // cache the views for use next time
            convertView.setTag(holder);

        }
        else {
            // recycle existing view
            holder = (ViewHolder) convertView.getTag();
        }

        // update view holder with new text & image
        CallHistory item = callHistories.get(i);
        String cTime = item.getCallTime();
        String cDate = item.getCallDate();
        // A result of 0, from an unparseable date or time, ends in an empty time label below.
        int callAge=  getCallAge(cDate,cTime);

        // show checkbox respectively
        if (isEnabled){
            holder._checkBox.setVisibility(View.VISIBLE);
        }
        else {
            holder._checkBox.setVisibility(View.GONE);
        }
        // Both states are set on every bind because a recycled checkbox keeps whatever state the
        // previous item left.
        if (item.isDeleteCheck()){
            holder._checkBox.setChecked(true);
        }
        else if (!item.isDeleteCheck()){
            holder._checkBox.setChecked(false);
        }

        // show call time: "Today <time>", "Yesterday" or "MMM dd"
        if (callAge == 1){
            holder._CallTime.setText("Today "+ item.getCallTime());
        }
        else if (callAge == 2){
            holder._CallTime.setText("Yesterday");
        }
        else if (callAge == 3){
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = originalFormat.parse(cDate);
                // Formats with the default locale and strips any periods its month abbreviation
                // contains.
                String formattedDate = new SimpleDateFormat("MMM dd").format(date).replaceAll("\\.","");
                holder._CallTime.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // Clears the label on parse failure so a recycled row does not show the previous
                // item's time.
                holder._CallTime.setText("");
            }
        }
        else {
            // Reached when callAge is 0, meaning a parse failure or a difference exactly equal to
            // one or two days.
            holder._CallTime.setText("");
        }

        // show call time duration
        holder._timeDuration.setText("Call Duration "+ item.getTimeDuration()); // Call Duration

        // show pet image
        if (item.getPetImage().equals("")||item.getPetImage().
                equals(context.getResources().getString(R.string.default_url_pet_pic))){
            // Both branches load the item's image through the ImageLoader singleton with the list
            // image options from CommonMethod.
            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            DisplayImageOptions options= CommonMethod.getPetHistoryListImageOpt();
            imageLoader.displayImage(item.getPetImage(),holder._icon,options,null);
        }
        else {
            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            DisplayImageOptions options= CommonMethod.getPetHistoryListImageOpt();
            imageLoader.displayImage(item.getPetImage(),holder._icon,options,null);
        }

        return convertView;
    }

    /**
     * Caches the four child views of one row.
     */
    public class ViewHolder {
        TextView _timeDuration;
        TextView _CallTime;
        ImageView _icon;
        CheckBox _checkBox;
    }

    // Returns 1 for less than a day ago, 2 for between one and two days ago, 3 for older, 0 otherwise
    public int getCallAge(String date,String time) {

        // Example: a call 30 hours ago gives 108,000,000 ms, which is above 86,400,000 and below
        // 172,800,000, so callAge is 2. A future time gives a negative difference and so 1.
        int callAge = 0;
        long difference = 0;
        // The date must be "yyyy-MM-dd" and the time a 12-hour clock with an English AM/PM marker, e.g.
        // "07:36:00 PM".
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.ENGLISH);
        try {
            Date startDate = dateTimeFormat.parse(date+" "+time);
            long callMillis = startDate.getTime();
            long nowMillis = new Date().getTime();
            difference = nowMillis - callMillis;
            if(difference < (24 * 60 * 60 * 1000)){
                callAge = 1;
            } else if (difference > (24 * 60 * 60 * 1000) && difference < (2 * 24 * 60 * 60 * 1000)) {
                callAge = 2;
            }
            else if (difference > (2 * 24 * 60 * 60 * 1000)) {
                callAge = 3;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return callAge;

    }

    // Check CheckBox on long press
    public void enableEditing(boolean enabled) {
        // Leaving edit mode clears every flag, so the next editing session starts with nothing
        // selected.
        isEnabled=enabled;
        if (!enabled){
            for (CallHistory item:callHistories){
                item.setDeleteCheck(false);
            }
        }
        notifyDataSetChanged();
    }
    // Called whenever one of list item is clicked for deletion
    public void updateItem(int pos){
        // Taps outside edit mode are ignored.
        if (isEnabled){
            CallHistory item=callHistories.get(pos);
            if (item.isDeleteCheck()){
                item.setDeleteCheck(false);
            }
            else {
                item.setDeleteCheck(true);
            }
            notifyDataSetChanged();
        }
    }

    // Get User Selected Rows
    public ArrayList<String> getDeleteItems(){
        // Returns the IDs of flagged items in list order, or an empty list when none are flagged.
        ArrayList<String> deleteItemArray=new ArrayList<>();
        for (CallHistory item:callHistories){
            if (item.isDeleteCheck()){
                deleteItemArray.add(item.getId());
            }
        }
        return deleteItemArray;
    }

    // Clear All Items from list after user has performed delete function
    public void clearDeleteItems(ArrayList<CallHistory> dateArrayLst){
        // Matches are collected first and removed in a second loop. If the argument is
        // callHistories itself, removing during the for-each would throw
        // ConcurrentModificationException.
        ArrayList<CallHistory> deleteItems=new ArrayList<>();
        for (CallHistory item:dateArrayLst){
            if (item.isDeleteCheck()){
                deleteItems.add(item);
            }
        }
        for (CallHistory delItem:deleteItems){
            // remove relies on equals and drops only the first matching element.
            callHistories.remove(delItem);
        }
        notifyDataSetChanged();
    }

    public boolean isEnabled(){
        return isEnabled;
    }
}
