/*
 * Shows the home screen as a grid of five labelled tiles and routes each tap by the tile's label.
 * Four tiles store a mode string under "checkstring" in the default shared preferences and then
 * open RCEntry or ShopNumber, which read that mode back. The fifth tile places a phone call,
 * asking for the call permission first on API 23 and later, with the call finished in
 * onRequestPermissionsResult. A back press and onDestroy both wipe every key in those shared
 * preferences, including what later screens stored.
 */
package nic.ap.haryanaepos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import service.MarshMallowPermission;

import util.AndroidUtil;
import util.CustomAdapter;

public class MainActivity extends AppCompatActivity {
	private ActionBar actionBar;
	private GridView gv;
	/**
	 * Rebuilt on every onCreate; five labels built side by side with the five images in
	 * prgmImages, in matching order, and both passed together to CustomAdapter.
	 */
	public static String[] prgmNameList = null;
	public static int[] prgmImages;
	public Intent intent=null;
	private AndroidUtil util;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private AlertDialog.Builder builder;
	private MarshMallowPermission marshMallowPermission;
	/**
	 * Request code handed to requestPermissionForPhoneCall and matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_PHONE_CALL=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		builder = new AlertDialog.Builder(this);
		// Non-cancelable, so the offline dialog can only be closed through OK, which finishes the
		// activity.
		builder.setCancelable(false);
		setContentView(R.layout.activity_main);
		util = new AndroidUtil(this);
		// The offline branch does not return, so the rest of onCreate still runs and the grid is
		// built behind the dialog.
		if (!util.isOnline()) {
			builder.setMessage("No Internet Connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
		}
     // Any exception during setup is printed and swallowed, leaving the screen with whatever was
     // set up before it.
     try {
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
		 // setStatusBarColor exists only from Lollipop on, so older devices keep the default
		 // status bar.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 Window window = getWindow();
			 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			 window.setStatusBarColor(Color.parseColor("#1565C0"));
		 }
		 prgmNameList=new String[]{
				 getString(R.string.CardDetails), getString(R.string.CardEntitlement), getString(R.string.StockRegister),
				 getString(R.string.ShopDetails), getString(R.string.Help)};
		 prgmImages = new int[]{
				 R.mipmap.card,R.mipmap.wheatbag, R.mipmap.shop,R.mipmap.dealer, R.mipmap.help};
		 gv=(GridView)findViewById(R.id.gridView1);
		 gv.setAdapter(new CustomAdapter(this, prgmNameList, prgmImages));

		 // Menu items are matched by their displayed label
		 gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View v,
									 int position, long id) {
				 // The switch depends on the tile's displayed text being exactly equal to one of
				 // the case literals; a label that matches none of them makes the tap do nothing.
				 TextView keyTV = (TextView) v.findViewById(R.id.textView1);
				 String rptnames = keyTV.getText().toString();
				 switch (rptnames) {
					 case "\u0930\u093e\u0936\u0928 \u0915\u093e\u0930\u094d\u0921 \u0915\u093e \u0935\u093f\u0935\u0930\u0923":
						 // commit() writes synchronously, so the mode is stored before RCEntry
						 // starts and reads it in its onCreate.
						 editor.putString("checkstring","cardview").commit();
						 intent = new Intent(MainActivity.this, RCEntry.class);
						 startActivity(intent);
						 break;
					 case "\u092a\u093e\u0924\u094d\u0930\u0924\u093e":
						 editor.putString("checkstring","allocation").commit();
						 intent = new Intent(MainActivity.this, RCEntry.class);
						 startActivity(intent);
						 break;
					 case "\u092d\u0902\u0921\u093e\u0930 \u091c\u093e\u0928\u0915\u093e\u0930\u0940":
						 editor.putString("checkstring","StockRegister").commit();
						 // Stock and shop tiles both go to ShopNumber, told apart only by the
						 // stored mode.
						 intent = new Intent(MainActivity.this, ShopNumber.class);
						 startActivity(intent);
						 break;
					 case "\u090f\u092b\u092a\u0940\u090f\u0938 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940":
						 editor.putString("checkstring","FpsDetails").commit();
						 intent = new Intent(MainActivity.this, ShopNumber.class);
						 startActivity(intent);
						 break;

					 case "\u092e\u0926\u0926":
						 // From API 23 the call permission is granted at runtime; when it is
						 // missing, only the request is made here and the call waits for
						 // onRequestPermissionsResult.
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							 marshMallowPermission = new MarshMallowPermission(MainActivity.this);
							 if (!marshMallowPermission.checkPermissionForPhoneCall()) {
								 marshMallowPermission.requestPermissionForPhoneCall(REQUEST_PHONE_CALL);
							 } else {
								 intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-180-2087", null));
								 startActivity(intent);
							 }
						 } else {
							 // Below API 23 the permission is granted at install, so the call
							 // starts directly.
							 intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-180-2087", null));
							 startActivity(intent);
						 }
						 break;
				 }
			 }
		 });
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PHONE_CALL:
				// grantResults can be empty when the request is interrupted, so its length is
				// checked before the first entry is read.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-180-2087", null));
						startActivity(callIntent);
						return;
					}
				}
				// A denied permission places no call and shows nothing.
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Preferences are cleared before the dialog is answered, so choosing No still leaves
		// checkstring and any stored RCnumber removed.
		editor.clear().commit();
		System.out.println("pressed back -> data cleared");
		new AlertDialog.Builder(this)
				.setMessage("Are you sure, you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).setNegativeButton("No", null).show();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clearing here as well means no mode or card number survives once this activity is
		// destroyed.
		editor.clear().commit();
		System.out.println("data cleared");
	}
}
