/*
 * Lists message threads, one row per Message, showing the doctor's name, the doctor's avatar and a
 * preview of the message rendered from HTML. Rows are recycled: the first inflation stores an
 * ItemHolder in the view's tag and later calls read it back. The name colour depends on who sent
 * the last message and whether it was read. Avatars load through the shared ImageLoader singleton,
 * which the constructor initialises.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.invision.links.R;

import com.miderex.healthcheck.bean.Message;
import com.miderex.healthcheck.data.CommonMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewMessageAdapter extends ArrayAdapter<Message>
{
	private Context mContext;
	private List<Message> itemsList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;


	public NewMessageAdapter(Context context, List<Message> list)
	{
		// The super class gets the same list, but getCount and getItem below read itemsList
		// directly.
		super(context, R.layout.message_list_item, list);
		this.itemsList = list;
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = CommonMethod.getUserAvaterImageOpt();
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		// This holder is used only when a new row is inflated. For a recycled row it is replaced
		// by the one stored in the tag.
		ItemHolder itemHolder = new ItemHolder();
		// A null view means no row can be recycled. The new row's child views are looked up once
		// and kept in its tag, so recycled rows skip findViewById.
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.message_list_item, null);
			itemHolder.name_tv = v.findViewById(R.id.name_text);
			itemHolder.description_tv = v.findViewById(R.id.description_text);
			itemHolder.profile_pic = v.findViewById(R.id.profile_image);
			v.setTag(itemHolder);
		} else
		{
			itemHolder = (ItemHolder) v.getTag();
		}
		Message item = getItem(position);
		boolean is_read = item.isIs_read();
		// The sender is trimmed and lower-cased, so " D " counts as a doctor. An unread doctor
		// message gets gray_bg, while a read one and every patient message get color_text_grey.
		if (item.getMessageBy().trim().toLowerCase().equals("d"))
		{
			if (is_read)
			{
				itemHolder.name_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_grey));
			} else
			{
				itemHolder.name_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_bg));
			}
		} else
		{
			itemHolder.name_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_grey));
		}

		// Only a name that is exactly one space is treated as missing and shows the not_available
		// text. An empty name is shown as it is.
		if (!item.getDoctorName().equals(" "))
			itemHolder.name_tv.setText(item.getDoctorName());
		else
			itemHolder.name_tv.setText(mContext.getResources().getString(R.string.not_available));
		if (item.getThreadStatus() != null && item.getThreadStatus().equals("close"))
		{
		}


		// A doctor avatar other than the default profile URL is loaded into the row's picture.
		if (!item.getDoctorAvatar().equals(mContext.getResources().getString(R.string.default_profile_url)))
			mImageLoader.displayImage(item.getDoctorAvatar(), itemHolder.profile_pic, options);
		else
			// No URI shows the default picture and drops a load still running for a reused row.
			mImageLoader.displayImage(null, itemHolder.profile_pic, options);
		// The preview is parsed as HTML, so tags in the message are rendered rather than shown as
		// text.
		itemHolder.description_tv.setText(Html.fromHtml(item.getMessage()));
		return v;
	}

	private static class ItemHolder
	{
		public TextView name_tv;
		public TextView description_tv;
		CircleImageView profile_pic;
	}
}
