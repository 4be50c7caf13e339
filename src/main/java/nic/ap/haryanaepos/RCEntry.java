/*
 * Collects a number typed into a single field and, when it is exactly 12 characters long, stores
 * it trimmed under "RCnumber" in the default shared preferences. The next screen is chosen from
 * the "checkstring" mode that MainActivity stored before opening this screen: CardDetails,
 * CardEntitlement, or back to MainActivity. Both submit and back end by starting the target with
 * clear-top and clear-task flags and finishing this activity.
 */
package nic.ap.haryanaepos;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.Serializable;

import util.AndroidUtil;

public class RCEntry extends AppCompatActivity implements Serializable {
	ActionBar actionBar;
	String checkstring = "";

	Intent dashboard;
	AndroidUtil util;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	AlertDialog.Builder builder;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		// permitAll lifts every StrictMode thread check on this thread, including network access
		// on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcentry);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns null if no mode was stored, for example after MainActivity cleared preferences;
		// submit then goes back home.
		checkstring=prefs.getString("checkstring", null);
		System.out.println("reprtstring****" + checkstring);
		editor = prefs.edit();
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#1976D2")));
			actionBar.setTitle(String.valueOf(getString(R.string.app_name)));
			actionBar.setSubtitle(String.valueOf(getString(R.string.Haryana)));
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setIcon(R.mipmap.ic_launcher);
			actionBar.setLogo(R.mipmap.ic_launcher);

		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#1565C0"));
		}

		util = new AndroidUtil(this);
		// One builder serves the offline notice and both validation messages; each setMessage
		// replaces the previous text.
		builder = new AlertDialog.Builder(this);
		// This builder is not set non-cancelable, so the offline dialog can also be dismissed
		// without finishing the screen.
		if (!util.isOnline()) {
			builder.setMessage("No Internet Connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create().show();
		}
		final EditText RCnumber = (EditText) findViewById(R.id.rcnumber);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RCnumber.getText().toString().isEmpty() || RCnumber.getText().toString() == null) {
					builder.setMessage(String.valueOf(getString(R.string.entercard))).setCancelable(true).create().show();
				}
				else{
				// Length is counted before trimming: "12345678901 " (11 digits and a space) has
				// length 12 and passes, but only 11 characters are stored.
				if(RCnumber.getText().toString().length()!=12){
					builder.setMessage(String.valueOf(getString(R.string.validcard))).setCancelable(true).create().show();
				}else {
					// Staged in the editor only; it is written by apply() after the target is
					// chosen.
					editor.putString("RCnumber", RCnumber.getText().toString().trim());
					System.out.println("---->>>>>" + RCnumber.getText().toString());
					// Only "cardview" and "allocation" pick a target; any other mode goes home.
					if ("cardview".equalsIgnoreCase(checkstring)){
						dashboard = new Intent(getBaseContext(), CardDetails.class);
					}
					else if ("allocation".equalsIgnoreCase(checkstring)){
						dashboard = new Intent(getBaseContext(), CardEntitlement.class);
					}
					else {
						dashboard = new Intent(getBaseContext(), MainActivity.class);
					}
					// apply() updates the in-memory preferences at once and writes to disk in the
					// background, so the next screen can already read RCnumber.
					editor.apply();
					dashboard.addCategory(Intent.CATEGORY_HOME);
					// Clear-top and clear-task ask for the activities above the target to be
					// dropped; finish() then removes this screen as well.
					dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(dashboard);
					finish();
				}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MainActivity instead of the previous screen; this local dashboard
		// shadows the field of the same name.
		Intent dashboard = new Intent(getBaseContext(),MainActivity.class);
		dashboard.addCategory(Intent.CATEGORY_HOME);
		dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboard);
		finish();
	}
}
