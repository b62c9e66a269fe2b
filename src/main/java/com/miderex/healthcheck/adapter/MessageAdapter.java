/*
 * Shows conversation threads, one row per message, with the doctor's name, avatar and message
 * text, and narrows them by doctor name. The full list stays in itemsList, while getCount and
 * getItem read mFilteredList. mFilteredList starts as that same list and is replaced by a copy
 * each time the filter publishes. Rows are inflated once and reused through a holder kept in the
 * view tag.
 */
package com.miderex.healthcheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.util.Fonts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> implements Filterable {
	private List<Message> itemsList;
	private Context mContext;
	/**
	 * Starts as the same object as itemsList. After the first filter it is a separate ArrayList,
	 * so later edits to itemsList show only after filtering again.
	 */
	private List<Message> mFilteredList;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public MessageAdapter(Context context, List<Message> itemsList) {
		super(context, R.layout.message_list_item, itemsList);
		this.itemsList = itemsList;
		this.mFilteredList = itemsList;
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = CommonMethod.getUserAvaterImageOpt();
	}

	@Override
	public int getCount() {
		return mFilteredList.size();
	}

	@Override
	public Message getItem(int position) {
		return mFilteredList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = new ItemHolder();
		// Fonts and the name colour are set only at inflation, so reused rows keep them without
		// that work being repeated.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			itemHolder.name_tv = convertView.findViewById(R.id.name_text);
			itemHolder.description_tv = convertView.findViewById(R.id.description_text);
			itemHolder.profile_pic = convertView.findViewById(R.id.profile_image);

			itemHolder.name_tv.setTypeface(Fonts.getRegular(mContext));
			itemHolder.name_tv.setTextColor(mContext.getResources().getColor(R.color.orange));
			itemHolder.description_tv.setTypeface(Fonts.getRegular(mContext));
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		Message data = getItem(position);
		
		// A doctor name of exactly one space shows the not-available text; an empty string does
		// not match this test and is shown as it is.
		if (!data.getDoctorName().equals(" ")) {
			itemHolder.name_tv.setText(data.getDoctorName());
		} else {
			itemHolder.name_tv.setText(mContext.getResources().getString(R.string.not_available));
		}
		if (data.getThreadStatus() != null) {
			if (data.getThreadStatus().equals("close")) {
			}
		}

		// Any avatar value other than the default profile URL is handed to the loader.
		if (!data.getDoctorAvatar().equals(mContext.getResources().getString(R.string.default_profile_url))) {
			mImageLoader.displayImage(data.getDoctorAvatar(), itemHolder.profile_pic, options);
		} else {
			// No URI shows the default picture and drops a load still running for a reused row.
			mImageLoader.displayImage(null, itemHolder.profile_pic, options);
		}
		itemHolder.description_tv.setText(data.getMessage());
		return convertView;
	}

	/**
	 * Each call returns a new filter object, and every one of them writes to the same
	 * mFilteredList.
	 */
	@Override
	public Filter getFilter() {   
		return new MessageFilter();
	}

	private static class ItemHolder {
		public TextView name_tv;
		public TextView description_tv;
		public ImageView profile_pic;
	}

	private class MessageFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a lower-case substring test, so "sm" matches "Dr Smith"; an empty
			// constraint matches every message.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			List<Message> filterList = new LinkedList<Message>();
			for (Message data : itemsList) {
				if (data.getDoctorName().toLowerCase().contains(filterString)) {
					filterList.add(data);
				}
			}
			// performFiltering runs off the UI thread and only builds a new list, leaving the
			// adapter's lists unchanged until publishResults runs.
			results.count = filterList.size();
			results.values = filterList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// The results are copied into an ArrayList so getItem has indexed access, and
			// notifyDataSetInvalidated makes the list redraw from the new contents.
			mFilteredList = new ArrayList<Message>((List<Message>) results.values);
			notifyDataSetInvalidated();
		}
	}
}
