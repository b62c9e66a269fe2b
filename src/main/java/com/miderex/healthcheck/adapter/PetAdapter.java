/*
 * Lists pets by name with an optional photo and narrows the list by animal name. getCount and
 * getItem read mFilteredList, which starts as the constructor's list and is replaced by each
 * published filter result. itemsList keeps every pet for the filter to scan. Rows are inflated
 * once and reused through a holder stored in the view tag.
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

import com.miderex.healthcheck.bean.Pet;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.util.Fonts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PetAdapter extends ArrayAdapter<Pet> implements Filterable {
	private List<Pet> itemsList;
	private Context mContext;
	private List<Pet> mFilteredList;
	
	public PetAdapter(Context context, List<Pet> itemsList) {
		super(context, R.layout.pet_list_item, itemsList);
		this.itemsList = itemsList;
		this.mFilteredList = itemsList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mFilteredList.size();
	}

	@Override
	public Pet getItem(int position) {
		return mFilteredList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = new ItemHolder();
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.pet_list_item, null);
			itemHolder.name_tv = convertView.findViewById(R.id.name_text);
			itemHolder.pic_iv = convertView.findViewById(R.id.profile_image);
			itemHolder.name_tv.setTypeface(Fonts.getGothamBook(mContext));
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		Pet data = getItem(position);
		itemHolder.name_tv.setText(data.getAnimalName());
		// An empty image or the default pet picture URL hides the photo with GONE, so the name
		// fills the row. A real URL shows the photo, and the explicit VISIBLE undoes a GONE left
		// over on a reused row.
		if (!data.getImage().equals("") && !data.getImage().equals(mContext.getResources().getString(R.string.default_url_pet_pic))) {
			// The loader and its display options are fetched for each row that has a photo rather
			// than kept in fields.
			ImageLoader mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			DisplayImageOptions options = CommonMethod.getUserAvaterImageOpt();
			mImageLoader.displayImage(data.getImage(), itemHolder.pic_iv, options, null);
			itemHolder.pic_iv.setVisibility(View.VISIBLE);
		} else {
			itemHolder.pic_iv.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public Filter getFilter() {   
		return new PetFilter();
	}

	private static class ItemHolder {
		public TextView name_tv;
		public ImageView pic_iv;
	}

	private class PetFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			List<Pet> filterList = new LinkedList<Pet>();
			for (Pet data : itemsList) {
				// Case-insensitive substring match, so "ell" matches "Bella"; an empty constraint
				// keeps every pet.
				if (data.getAnimalName().toLowerCase().contains(filterString)) {
					filterList.add(data);
				}
			}
			results.count = filterList.size();
			results.values = filterList;
			return results;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// The copy becomes the displayed list. itemsList still holds all pets, so a wider
			// search can bring back rows that an earlier search hid.
			mFilteredList = new ArrayList<Pet>((List<Pet>) results.values);
			notifyDataSetInvalidated();
		}
	}
}
