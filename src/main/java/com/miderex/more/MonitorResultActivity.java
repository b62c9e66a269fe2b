/*
 * Builds a read-only result screen: it inflates the layout, looks up each text view once, and
 * gives headings and values a medium typeface while unit labels and the note use a regular one. On
 * tablets the screen is fixed to landscape.
 */
package com.miderex.more;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;

public class MonitorResultActivity extends Activity{

	/**
	 * These are assigned only in initView, so they stay null until setContentView has run and
	 * initView has been called.
	 */
	private TextView dateTime,sys,dia,diammhg,pulse,beatMin,sysmmhg,beatRate,diaRate,sysRate,header;
	private EditText note;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for every thread, and does so before inflation
        // so that a failure in setContentView also reaches it.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
        setContentView(R.layout.monitor_result);
        initView();
	}
	/**
	 * Must run after setContentView, because findViewById returns null before a layout exists and
	 * the setTypeface calls below would then throw.
	 */
	public void initView(){
		dateTime = findViewById(R.id.date_time);
		sys = findViewById(R.id.sys_img);
		sysmmhg = findViewById(R.id.yst_txt_img);
		dia = findViewById(R.id.dia_img);
		diammhg = findViewById(R.id.mmhg_txt_img);
		pulse = findViewById(R.id.pulse_img_txt);
		beatMin = findViewById(R.id.pulse_txt_img);
		beatRate = findViewById(R.id.pulse_txt_view);
		diaRate = findViewById(R.id.dia_txt_view);
		sysRate = findViewById(R.id.sys_txt_view);
		note = findViewById(R.id.write_note_txt);
		header = findViewById(R.id.result_header_text);
		
		dateTime.setTypeface(Fonts.getGothamMedium(this));
		header.setTypeface(Fonts.getGothamMedium(this));
		note.setTypeface(Fonts.getRegular(this));
		sysmmhg.setTypeface(Fonts.getRegular(this));
		diammhg.setTypeface(Fonts.getRegular(this));
		beatMin.setTypeface(Fonts.getRegular(this));
		sys.setTypeface(Fonts.getGothamMedium(this));
		dia.setTypeface(Fonts.getGothamMedium(this));
		pulse.setTypeface(Fonts.getGothamMedium(this));
		sysRate.setTypeface(Fonts.getGothamMedium(this));
		diaRate.setTypeface(Fonts.getGothamMedium(this));
		beatRate.setTypeface(Fonts.getGothamMedium(this));
		// Only tablets are forced to landscape; phones keep the orientation the system or manifest
		// gives them.
		if (Utils.isTablet(this))
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
