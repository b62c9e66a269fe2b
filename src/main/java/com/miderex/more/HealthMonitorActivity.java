/*
 * Shows a screen of four tappable layouts, each of which opens the same MonitorScanActivity with
 * no extras, so the scan screen cannot tell which layout was tapped. onCreate installs the crash
 * handler, inflates the layout, and then wires the taps in initView. Tablets are locked to
 * landscape.
 */
package com.miderex.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import app.invision.links.R;

import com.CrashReport.CustomUncaughtExceptionHandler;
import com.miderex.healthcheck.util.Utils;

public class HealthMonitorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the process-wide default handler, so uncaught exceptions on any thread go
		// to it, not only those from this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(this));
		setContentView(R.layout.health_monitor);
		// This must run after setContentView. Otherwise findViewById returns null and the first
		// setOnClickListener call throws.
		initView();

	}

	private void initView() {

		// Only tablets are forced to landscape; phones keep whatever orientation the manifest or
		// system gives them.
		if (Utils.isTablet(HealthMonitorActivity.this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		RelativeLayout BloodPressuereLayout = findViewById(R.id.blood_pressuere_layout);
		BloodPressuereLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthMonitorActivity.this,
						MonitorScanActivity.class));
			}
		});

		RelativeLayout HeartRateLayout = findViewById(R.id.heart_rate_layout);
		HeartRateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthMonitorActivity.this,
						MonitorScanActivity.class));
			}
		});

		RelativeLayout GlucometerLayout = findViewById(R.id.glucometer_layout);
		GlucometerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthMonitorActivity.this,
						MonitorScanActivity.class));
			}
		});

		RelativeLayout WeightLayout = findViewById(R.id.weight_monitor_layout);
		WeightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HealthMonitorActivity.this,
						MonitorScanActivity.class));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed with no action; returning true stops the menu event from
		// being passed on.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
