/*
 * Renders a chat thread as a list, one row per message, picking a patient-side or doctor-side
 * layout from each message's sender code. Patient rows show an avatar URL read from preferences
 * when the adapter is built. A row whose message carries a real image loads it through the shared
 * image loader and opens it full screen when tapped. The list passed in is read directly, so edits
 * to it appear once the adapter is notified.
 */
package com.miderex.healthcheck.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
	/**
	 * Same list object given to the superclass; getCount and getItem read it directly.
	 */
	private List<Message> itemsList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context mContext;
	private String avatarUrl;
	
	public ChatAdapter(Context context, List<Message> itemsList) {
		super(context, R.layout.message_list_item, itemsList);
		this.itemsList = itemsList;
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = CommonMethod.getUserAvaterImageOpt();
		// The preference key is the avatar key constant joined with the current user ID, so each
		// user has a separate stored URL. It is read once here, so a later avatar change shows
		// only in a newly built adapter.
		avatarUrl = CommonMethod.getPrefernces(mContext, Constants.PREF_KEY_AVATAR_URL+Constants.userID);
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Message getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder and a freshly inflated row are made on every call, and convertView is
		// overwritten, so a recycled row is never reused.
		final ItemHolder itemHolder = new ItemHolder();

		Message data = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sender code "P", in any letter case, selects the patient layout; any other value gets
		// the doctor layout.
		if (data.getMessageBy().equalsIgnoreCase("P")) {
			convertView = mInflater.inflate(R.layout.patient_list_item, null);
		} else {
			convertView = mInflater.inflate(R.layout.doctor_list_item, null);
		}
		itemHolder.message_tv = convertView.findViewById(R.id.message_text);
		itemHolder.messageImage = convertView.findViewById(R.id.messageImage);
		itemHolder.pic_iv = convertView.findViewById(R.id.profile_pic);
		itemHolder.message_tv.setTypeface(Fonts.getQuicksandRegular(mContext));
		// Only patient rows get the stored avatar, and only when it is neither empty nor the
		// default profile URL; otherwise the layout's own picture stays.
		if (data.getMessageBy().equalsIgnoreCase("P")
				&& !avatarUrl.equals("") && !avatarUrl.equals(mContext.getResources().getString(R.string.default_profile_url))) {
				mImageLoader.displayImage(avatarUrl, itemHolder.pic_iv, options);
		}
		itemHolder.messageImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent imageIntent = new Intent(mContext, FullScreenImageView.class);
				// The tag set further down holds the message's image URL, which the full-screen
				// screen receives as the imagePath extra.
				imageIntent.putExtra("imagePath", v.getTag().toString());
				mContext.startActivity(imageIntent);
			}
		});
		// An image equal to the default image URL or to the fixed 120x120 profile path counts as
		// no image, and the image view keeps the state its layout declares.
		if (!data.getMessageImage().equals(mContext.getResources().getString(R.string.default_image_url)) && !data.getMessageImage()
				.equals("http://vetportal.example/petappportal/app/webroot/img/profile/_120x120")) {
			// The last index (4 in a list of 5) is shown at once; earlier rows stay as laid out
			// until onLoadingComplete makes their image visible.
			if (position == itemsList.size()-1) {
				itemHolder.messageImage.setVisibility(View.VISIBLE);
			}
			itemHolder.messageImage.setTag(data.getMessageImage());
			mImageLoader.displayImage(data.getMessageImage(), itemHolder.messageImage, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Visibility changes only on success; a failed or cancelled load leaves the
					// view as the layout declared it.
					view.setVisibility(View.VISIBLE);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} 
		itemHolder.message_tv.setText(data.getMessage());
		return convertView;
	}

	private static class ItemHolder {
		public TextView message_tv;
		public ImageView messageImage;
		public ImageView pic_iv;
	}
}
