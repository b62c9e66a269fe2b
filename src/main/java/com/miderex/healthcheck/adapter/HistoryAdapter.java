/*
 * Renders a history list that mixes three row kinds, messages, calls and recommendations, each
 * with its own layout and text fields. getView inflates the layout matching the row's history type
 * and records the views it finds in a holder stored as the view tag. It then fills the fields for
 * that same type. Type strings are compared against constants on the history screen, and all text
 * uses the regular font.
 */
package com.miderex.healthcheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Histroy;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.more.HistoryActivity;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<Histroy> {
	/**
	 * Backing list shared with the superclass; getItem reads it by position.
	 */
	List<Histroy> mListItem;
	Context mContext;

	public HistoryAdapter(Context context, List<Histroy> listItems) {
		super(context, R.layout.message_list_item, listItems);
		this.mContext = context;
		this.mListItem = listItems;
	}

	@Override
	public Histroy getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = new ItemHolder();

		Histroy data = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The holder was created just above, so all three flags are still false here. Control
		// therefore always reaches the else branch, which inflates a row for the current type.
		if (convertView != null && itemHolder.messageUiInflated && itemHolder.callUiInflated && itemHolder.likeUiInflated) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			// At most one branch runs per row, chosen by equals on the type string, so a type
			// matches only if it equals a constant exactly, including letter case.
			if (data.getHISTORY_TYPE().equals(HistoryActivity.TYPE_MESSAGE) && !itemHolder.messageUiInflated) {
				convertView = mInflater.inflate(R.layout.history_message_list_item, null);
				itemHolder.messageTime = convertView.findViewById(R.id.incoming_message_time);
				itemHolder.messageDes = convertView.findViewById(R.id.incoming_message_description);
				itemHolder.messageTitle = convertView.findViewById(R.id.incoming_message_title);

				itemHolder.messageTime.setTypeface(Fonts.getRegular(mContext));
				itemHolder.messageTitle.setTypeface(Fonts.getRegular(mContext));
				itemHolder.messageDes.setTypeface(Fonts.getRegular(mContext));

				itemHolder.messageUiInflated = true;
			} else if (data.getHISTORY_TYPE().equals(HistoryActivity.TYPE_CALL) && !itemHolder.callUiInflated) {
				convertView = mInflater.inflate(R.layout.history_call_list_item, null);
				itemHolder.callTime = convertView.findViewById(R.id.call_time);
				itemHolder.callDate = convertView.findViewById(R.id.call_date);
				itemHolder.callDuration = convertView.findViewById(R.id.call_duration);

				itemHolder.callTime.setTypeface(Fonts.getRegular(mContext));
				itemHolder.callDate.setTypeface(Fonts.getRegular(mContext));
				itemHolder.callDuration.setTypeface(Fonts.getRegular(mContext));

				itemHolder.callUiInflated = true;
			} else if (data.getHISTORY_TYPE().equals(HistoryActivity.TYPE_RECOMMENDATION) && !itemHolder.likeUiInflated) {
				convertView = mInflater.inflate(R.layout.history_like_list_item, null);
				itemHolder.likeTime = convertView.findViewById(R.id.like_time);
				itemHolder.likeDate = convertView.findViewById(R.id.like_date);
				itemHolder.likeDes = convertView.findViewById(R.id.like_description);
				itemHolder.likeTitle = convertView.findViewById(R.id.like_title);

				itemHolder.likeTime.setTypeface(Fonts.getRegular(mContext));
				itemHolder.likeDate.setTypeface(Fonts.getRegular(mContext));
				itemHolder.likeTitle.setTypeface(Fonts.getRegular(mContext));
				itemHolder.likeDes.setTypeface(Fonts.getRegular(mContext));

				itemHolder.likeUiInflated = true;
			}
			// The holder is stored on the row so the views found above stay attached to it.
			convertView.setTag(itemHolder);
		}

		// set data as per type
		if (data.getHISTORY_TYPE().equals(HistoryActivity.TYPE_MESSAGE)) {
			itemHolder.messageTime.setText(data.getHISTORY_MESSAGE_TIME());
			itemHolder.messageTitle.setText(data.getHISTORY_MESSAGE_TITLE());
			itemHolder.messageDes.setText(data.getHISTORY_MESSAGE_DISCRIPTION());
		} else if (data.getHISTORY_TYPE().equals(HistoryActivity.TYPE_CALL)) {
			itemHolder.callTime.setText(data.getHISTORY_CALL_TIME());
			itemHolder.callDate.setText(data.getHISTORY_CALL_DATE());
			itemHolder.callDuration.setText(data.getHISTORY_CALL_DURATION());
		} else {
			// Any type other than message or call lands here and fills the four recommendation
			// fields.
			itemHolder.likeTime.setText(data.getHISTORY_LIKE_TIME());
			itemHolder.likeDate.setText(data.getHISTORY_LIKE_DATE());
			itemHolder.likeTitle.setText(data.getHISTORY_LIKE_TITLE());
			itemHolder.likeDes.setText(data.getHISTORY_LIKE_DISCRIPTION());
		}

		return convertView;

	}

	/**
	 * Holds the views of whichever of the three layouts was inflated; the fields belonging to the
	 * other two layouts stay null.
	 */
	private static class ItemHolder {

		public TextView callDate;
		public TextView callTime;
		public TextView callDuration;
		public TextView messageTime;
		public TextView messageDes;
		public TextView messageTitle;
		public TextView likeDate;
		public TextView likeTime;
		public TextView likeDes;
		public TextView likeTitle;

		/**
		 * Each flag records which layout filled this holder; since only one inflate branch runs,
		 * at most one flag is set per holder.
		 */
		public boolean messageUiInflated = false;
		public boolean callUiInflated = false;
		public boolean likeUiInflated = false;

	}
}
