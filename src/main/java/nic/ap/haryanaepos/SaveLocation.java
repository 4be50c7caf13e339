/*
 * Lets a logged-in dealer send the device's last known position to the ePoS service as the shop's
 * location. onCreate reads the FPS id from default preferences and the password from the starting
 * intent. It then shows the current fix, or on Android 6 and later without fine-location
 * permission asks for it and shows the fix once onRequestPermissionsResult reports a grant. Each
 * tap on Save re-reads the fix through showLocation, so the screen and the upload use the same
 * reading, and passes it to SaveTask, which calls WebService.saveLocation off the UI thread and
 * toasts the reply.
 */
package nic.ap.haryanaepos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.serialization.SoapObject;

import service.MarshMallowPermission;
import service.WebService;

import util.AndroidUtil;

/**
 * After dealer login: shows the device's last known location and saves it as the location of
 * the logged-in dealer's shop.
 */
public class SaveLocation extends AppCompatActivity {
	/**
	 * Request code sent with the permission request; onRequestPermissionsResult acts only on
	 * answers that carry this value.
	 */
	public static final int REQUEST_LOCATION = 6;
	/**
	 * fps_Id comes from the default preferences and password only from the intent extra; both are
	 * sent unchanged with every save, and a missing one stays null.
	 */
	private String fps_Id, password;
	private TextView title, latitude, longitude, accuracy;
	private AndroidUtil util;
	private MarshMallowPermission marshMallowPermission;
	/**
	 * Created anew by each SaveTask and dismissed when its reply arrives or when the activity is
	 * destroyed.
	 */
	ProgressDialog progressDialog;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_location);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fps_Id = prefs.getString("fps_Id", null);
		password = getIntent().getStringExtra("password");
		util = new AndroidUtil(this);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1976D2")));
			actionBar.setTitle(String.valueOf(getString(R.string.app_name)));
			actionBar.setSubtitle(String.valueOf(getString(R.string.Haryana)));
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setIcon(R.mipmap.ic_launcher);
			actionBar.setLogo(R.mipmap.ic_launcher);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#1565C0"));
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.fps_number) + " " + fps_Id);
		latitude = (TextView) findViewById(R.id.latitude);
		longitude = (TextView) findViewById(R.id.longitude);
		accuracy = (TextView) findViewById(R.id.accuracy);
		marshMallowPermission = new MarshMallowPermission(this);
		// Below Android 6 the permission is granted at install, so the fix is read at once;
		// otherwise the three views keep their layout text until the grant arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !marshMallowPermission.checkPermissionForLocation()) {
			marshMallowPermission.requestPermissionForLocation(REQUEST_LOCATION);
		} else {
			showLocation();
		}
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fix is re-read on every tap rather than taken from onCreate, which also
				// refreshes the three views before saving.
				Location location = showLocation();
				if (location == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.nolocation), Toast.LENGTH_LONG).show();
				} else {
					// A new task is built on each tap because an AsyncTask instance can be
					// executed only once.
					new SaveTask(location).execute();
				}
			}
		});
	}

	/** The last known GPS fix, else the network one; null without a fix or the permission. */
	private Location lastLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !marshMallowPermission.checkPermissionForLocation()) {
			return null;
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	/**
	 * Shows the fix from lastLocation, or the no-location text with empty longitude and accuracy,
	 * and returns that same fix so callers don't read it twice. Accuracy goes through
	 * util.formatNumber, so a fix of 12.5 m shows as text ending in 12.500m.
	 */
	private Location showLocation() {
		Location location = lastLocation();
		if (location == null) {
			latitude.setText(getString(R.string.nolocation));
			longitude.setText("");
			accuracy.setText("");
		} else {
			latitude.setText(getString(R.string.Latitude) + " : " + location.getLatitude());
			longitude.setText(getString(R.string.Longitude) + " : " + location.getLongitude());
			accuracy.setText(getString(R.string.Accuracy) + " : " + util.formatNumber(location.getAccuracy()));
		}
		return location;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only the first result is checked, since just one permission is asked for; a denial
		// leaves the views as they were.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			showLocation();
		}
	}

	@Override
	public void onBackPressed() {
		// Goes to MainActivity and finishes this screen instead of returning to whatever started
		// it.
		Intent mainintent = new Intent(getBaseContext(), MainActivity.class);
		mainintent.addCategory(Intent.CATEGORY_HOME);
		mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainintent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing from an unfinished save, since a dialog that outlives
		// its activity leaks its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private class SaveTask extends AsyncTask<String, SoapObject, SoapObject> {
		/**
		 * The fix chosen at the tap, kept so the background thread sends exactly the coordinates
		 * the screen showed.
		 */
		private final Location location;

		SaveTask(Location location) {
			this.location = location;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SaveLocation.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Runs on a worker thread; WebService.saveLocation returns null on any failure, which
			// onPostExecute reports as a network error.
			return WebService.saveLocation(fps_Id, password, location.getLatitude(), location.getLongitude());
		}

		@Override
		protected void onPostExecute(SoapObject soapObject) {
			progressDialog.dismiss();
			// Three outcomes: a null reply gives the network text, a reply with no child holding
			// message gives the generic text, and otherwise the last such child's message wins;
			// children [A without message, B with message Success] show Success.
			String postresponse = "Network Error.Please try later.";
			if (soapObject != null) {
				postresponse = "Something went wrong...!";
				for (int j = 0; j < soapObject.getPropertyCount(); j++) {
					Object part = soapObject.getProperty(j);
					if (part instanceof SoapObject && ((SoapObject) part).hasProperty("message")) {
						postresponse = ((SoapObject) part).getProperty("message").toString();
					}
				}
			}
			Toast.makeText(getApplicationContext(), postresponse, Toast.LENGTH_LONG).show();
		}
	}
}
