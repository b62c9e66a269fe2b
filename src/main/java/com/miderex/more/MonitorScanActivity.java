/*
 * Shows a screen with scan and upload entries, each with a caption below it, and styles their
 * text. Tapping the scan entry opens MonitorResultActivity. Tablets are fixed to landscape.
 */
package com.miderex.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.util.Fonts;
import com.miderex.healthcheck.util.Utils;

public class MonitorScanActivity extends Activity {

	private TextView scan_txt,scan_below_txt,upload_txt,upload_below_txt,header;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is installed as the default handler for all threads before the layout is inflated,
        // replacing any earlier default.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
        setContentView(R.layout.activity_monitor_scan);
        initView();
    }
    public void initView(){
    	header = findViewById(R.id.scan_header_text);
    	scan_txt = findViewById(R.id.scan_btn);
    	scan_below_txt = findViewById(R.id.scan_below_text);
    	upload_txt = findViewById(R.id.upload_btn);
    	upload_below_txt = findViewById(R.id.upload_below_text);
    	
    	header.setTypeface(Fonts.getGothamMedium(this));
    	scan_txt.setTypeface(Fonts.getRegular(this));
    	scan_below_txt.setTypeface(Fonts.getRegular(this));
    	upload_txt.setTypeface(Fonts.getRegular(this));
    	upload_below_txt.setTypeface(Fonts.getRegular(this));
    	// This second call on scan_txt overrides the regular face set three lines up, so the scan
    	// button ends up in the medium face while the other entries stay regular.
    	scan_txt.setTypeface(Fonts.getGothamMedium(this));
    	
    	// The listener goes on the same view that is held in scan_txt, looked up again by id. Only
    	// the scan entry gets a click handler here.
    	findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MonitorScanActivity.this,MonitorResultActivity.class));
			}
		});
    	 // The orientation lock depends only on the device being a tablet; phones are left
    	 // unchanged.
    	 if (Utils.isTablet(this))
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
