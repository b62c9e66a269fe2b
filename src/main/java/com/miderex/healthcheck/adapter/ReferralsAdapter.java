/*
 * Lists referrals with a name, description and picture, and narrows them by name. itemsList keeps
 * every referral, while mFilteredList is what getCount, getItem and getFilteredList expose. Each
 * filter result replaces mFilteredList with a copy. A picture address without a scheme gets one
 * before it is loaded.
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

import com.miderex.healthcheck.bean.Referral;
import com.miderex.healthcheck.data.CommonMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReferralsAdapter extends ArrayAdapter<Referral> implements Filterable {
	private List<Referral> itemsList;
	private List<Referral> mFilteredList;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	
	public ReferralsAdapter(Context context, List<Referral> itemsList) {
		super(context, R.layout.referrals_list_item, itemsList);
		this.itemsList = itemsList;
		this.mFilteredList = itemsList;
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = CommonMethod.getUserAvaterImageOpt2();
	}

	@Override
	public int getCount() {
		return mFilteredList.size();
	}
	
	/**
	 * Returns the list currently displayed, not a copy, so an index used with getItem gives the
	 * same element here.
	 */
	public List<Referral> getFilteredList(){
		return this.mFilteredList;
	}

	@Override
	public Referral getItem(int position) {
		return mFilteredList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = new ItemHolder();
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each new row inflates new_referrals_list_item and keeps its three views in the
			// holder stored as the tag.
			convertView = mInflater.inflate(R.layout.new_referrals_list_item, null);
			itemHolder.name_tv = convertView.findViewById(R.id.name_text);
			itemHolder.description_tv = convertView.findViewById(R.id.description_text);
			itemHolder.profile_pic = convertView.findViewById(R.id.profile_image);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		Referral data = getItem(position);
		itemHolder.name_tv.setText(data.getName());
		itemHolder.description_tv.setText(data.getDescription());
		String image = data.getImage();
		if (!image.startsWith("http")) {
			image = "http://" + image;
		}
		// The picture is requested on every bind, so a reused row's picture is replaced by the
		// current referral's.
		ImageLoader.getInstance().displayImage(image, itemHolder.profile_pic, CommonMethod.getUserAvaterImageOpt());
		return convertView;
	}
	@Override
	public Filter getFilter() {   
		return new ReferralFilter();
	}

	private static class ItemHolder {
		public TextView name_tv;
		public TextView description_tv;
		public ImageView profile_pic;
	}

	private class ReferralFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			List<Referral> filterList = new LinkedList<Referral>();
			for (Referral data : itemsList) {
				// Lower-case substring match on the name, so "ann" matches "Joanne"; an empty
				// query keeps all referrals.
				if (data.getName().toLowerCase().contains(filterString)) {
					filterList.add(data);
				}
			}
			results.count = filterList.size();
			results.values = filterList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// The copy becomes what getFilteredList returns, while itemsList keeps every referral
			// for the next search to scan.
			mFilteredList = new ArrayList<Referral>((List<Referral>) results.values);
			notifyDataSetInvalidated();
		}
	}
}
