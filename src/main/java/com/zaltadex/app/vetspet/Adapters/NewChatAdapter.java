/*
 * Builds one ListView row per chat Message. getView picks the patient layout when getMessageBy is
 * "P" (case ignored) and the doctor layout otherwise, then fills the text and an optional attached
 * image. For patient rows it also loads the user's avatar from a URL read once in the constructor.
 * The constructor initialises the shared ImageLoader singleton that both kinds of row use. Tapping
 * an attached image opens FullScreenImageView with the URL that was stored as that image view's
 * tag.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class NewChatAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater = null;
	private List<Message> itemsList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private String avatarUrl;

	public NewChatAdapter(Context context, List<Message> listItems)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.itemsList = listItems;
		options = CommonMethod.getUserAvaterImageOpt();
		// The preference key joins the avatar-url key with the current userID, so each user has a
		// separate stored URL. It is read only once, so a later change is not seen until a new
		// adapter is built.
		avatarUrl = CommonMethod.
				getPrefernces(context, Constants.PREF_KEY_AVATAR_URL + Constants.userID);

	}

	@Override
	public int getCount()
	{
		return itemsList.size();
	}

	@Override
	public Message getItem(int position)
	{
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Only the list reference is replaced. The ListView redraws with the new list only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setItemsList(List<Message> list)
	{
		this.itemsList = list;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		Message item = getItem(position);
		// This local inflater hides the field of the same name; both inflate from the same
		// context.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the recycled view passed in is ignored, so a
		// patient layout is never reused for a doctor message or the other way round.
		if (item.getMessageBy().equalsIgnoreCase("P"))
		{
			v = inflater.inflate(R.layout.patient_list_item, null);
		} else
		{
			v = inflater.inflate(R.layout.doctor_list_item, null);
		}
		ItemHolder holder = new ItemHolder(v);
		holder.message_tv = v.findViewById(R.id.message_text);
		holder.messageImage = v.findViewById(R.id.messageImage);
		holder.pic_iv = v.findViewById(R.id.profile_pic);
		holder.message_tv.setTypeface(Fonts.getQuicksandRegular(context));

		CommonMethod.showLog("chatAdapter", avatarUrl);
		// Only patient rows get the stored avatar. Doctor rows keep whatever picture their layout
		// defines.
		if (item.getMessageBy().equalsIgnoreCase("P"))
		{
			// The avatar is skipped when the preference is empty or equals the default profile
			// URL, and the layout's own picture stays.
			if (!avatarUrl.equals("") && !avatarUrl.equals
					(context.getResources().getString(R.string.default_profile_url)))
			{
				mImageLoader.displayImage(avatarUrl, holder.pic_iv, options);
			}
		}

		// The listener reads the view's tag, which is set only in the branch below that shows an
		// attached image.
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
		// A message with empty text hides its text view, so an image-only message shows no blank
		// bubble.
		if (item.getMessage().equals(""))
		{
			holder.message_tv.setVisibility(View.GONE);
		} else
		{
			holder.message_tv.setText(item.getMessage());
		}

		// A message image equal to the default image URL means nothing is attached, so the image
		// view is hidden.
		if (item.getMessageImage().equals(context.getResources().getString(R.string.default_image_url)))
		{
			holder.messageImage.setVisibility(View.GONE);
		} else
		{
			holder.messageImage.setTag(item.getMessageImage());
			mImageLoader.displayImage(item.getMessageImage(), holder.messageImage, options, new ImageLoadingListener()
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
					// The loaded view is made visible again once the bitmap has arrived.
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
				}
			});
		}
		return v;
	}

	/**
	 * Holds lookups of the three row views. getView builds a new holder for each row and does not
	 * store it on the view.
	 */
	private static class ItemHolder
	{
		public TextView message_tv;
		public CircleImageView pic_iv;
		public ImageView messageImage;

		ItemHolder(View v)
		{
			message_tv = v.findViewById(R.id.message_text);
			pic_iv = v.findViewById(R.id.profile_pic);
			messageImage = v.findViewById(R.id.messageImage);
		}

	}
}
