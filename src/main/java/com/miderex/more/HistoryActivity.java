/*
 * Fills a list with eighteen history entries, six rounds of message, call and recommendation, and
 * shows them in a ListView through HistoryAdapter. Every entry is built from the same hardcoded
 * strings, and only the type tag differs between entries. Nothing is read from storage or the
 * network. initView must bind the views before the adapter is attached at the end of onCreate.
 */
package com.miderex.more;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.adapter.HistoryAdapter;
import com.miderex.healthcheck.bean.Histroy;
import com.miderex.healthcheck.util.Fonts;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity {

	private TextView header;

	/**
	 * These are the type tags passed as the first Histroy argument. They are static and not final,
	 * so entries get whatever values the tags hold when onCreate runs.
	 */
	public static String TYPE_MESSAGE = "message";
	public static String TYPE_CALL = "call";
	public static String TYPE_RECOMMENDATION = "recommendation";

	List<Histroy> listItem;
	/**
	 * The fields are assigned once in onCreate and passed unchanged to all eighteen entries,
	 * including those whose type does not use them.
	 */
	String mTime, mTitle, mDes;
	String cTime, cDate, cDuration;
	String lTime, lDate, lTitle, lDes;

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.activity_history);
		// initView has to come before the adapter is attached, because it assigns listView;
		// without it, setAdapter would throw on a null reference.
		initView();
		// A fresh list is made on every onCreate, so a recreated activity rebuilds the eighteen
		// entries instead of adding to old ones.
		listItem = new ArrayList<Histroy>();
		mTime = "10:12 AM";
		mTitle = "Neurro quisquam est qui";
		mDes = "Lorem epsum dolor set emt. consectetur adipiscing elit. Aliquam pulvinar nunc auctor mi ullamcoper concallis. Donec vel loctus mauris. Sed elementum accumsan tellus,a mattis sapien mattis ques.Pellentesque libero odio,varuis neque consectetur";
		cTime = "10:12 AM";
		cDate = "01-01-2015";
		cDuration = "CAll Duration 10:02mint";
		lTime = "10:12 AM";
		lTitle = "Recommendation";
		lDate = "01-01-2015";
		lDes = "-Lorem epsum dolor set amet.Aliquam pulvinar nunc - -Aliquam dui nunc.dapibus eu risus eget -Lorem epsum dolor set amet.Aliquam pulvinar nunc - -Quisque interdum magna eget mollis";
		// 1
		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		// The call entry receives the same eleven values as the message entry; only TYPE_CALL
		// differs.
		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// 2
		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// 3

		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// 4
		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// 5
		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// 6
		listItem.add(new Histroy(TYPE_MESSAGE, mTime, mTitle, mDes, cTime,
				cDate, cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_CALL, mTime, mTitle, mDes, cTime, cDate,
				cDuration, lTime, lDate, lTitle, lDes));

		listItem.add(new Histroy(TYPE_RECOMMENDATION, mTime, mTitle, mDes,
				cTime, cDate, cDuration, lTime, lDate, lTitle, lDes));

		// The adapter is given the list only after all eighteen entries have been added.
		HistoryAdapter adapter = new HistoryAdapter(HistoryActivity.this,
				listItem);
		listView.setAdapter(adapter);
	}

	public void initView() {
		// Both lookups need the activity_history layout, which was set just before this method
		// runs.
		header = findViewById(R.id.history_header_text);
		listView = findViewById(R.id.history_listview);
		// Only the header gets the custom typeface; the font for list rows is left to the adapter.
		header.setTypeface(Fonts.getRegular(HistoryActivity.this));
	}

}
