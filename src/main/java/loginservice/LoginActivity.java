/*
 * Signs a user in: the screen checks that a 12-character ID and a non-empty password were typed,
 * saves the ID to default shared preferences under "fps_Id", then runs ValidateUser. ValidateUser
 * shows a progress dialog, sends both values through WebService.validateUser off the main thread
 * and reads the reply back on it. A reply whose "message" is "Success" (any case) opens
 * SaveLocation and closes this screen. Any other message appears as a toast, and no reply brings
 * up a dialog that returns to MainActivity. The typed values reach the task through the username
 * and pass fields, and onDestroy shares the progress dialog so it can cancel it.
 */
package loginservice;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import nic.ap.haryanaepos.MainActivity;
import nic.ap.haryanaepos.R;
import nic.ap.haryanaepos.SaveLocation;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class LoginActivity extends AppCompatActivity {
	SoapObject response = null;
	private EditText login_Id, password;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private AlertDialog.Builder builder;
	private String fps_Id = "";
	ProgressDialog progressDialog;
	String username = null, pass = null;
	private ActionBar actionBar;
	private AndroidUtil util;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		// Permits every kind of operation on the main thread, disk and network included, from here
		// on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setCancelable(false);
		actionBar = getSupportActionBar();
		if (actionBar != null){
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1976D2")));
			actionBar.setTitle(String.valueOf(getString(R.string.app_name)));
			actionBar.setSubtitle(String.valueOf(getString(R.string.Haryana)));
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setIcon(R.mipmap.ic_launcher);
			actionBar.setLogo(R.mipmap.ic_launcher);
		}
		//Custom the status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor exists only from API 21, hence the version check; the flag is
			// needed for the window to paint the status bar background in that color.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#1565C0"));
		}
		try {
			util = new AndroidUtil(LoginActivity.this);
			// When offline, a non-cancelable dialog offers only OK, which closes the screen; the
			// form below is still set up behind the dialog.
			if (!util.isOnline()) {
				builder.setMessage("No Internet Connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
			login_Id = (EditText) findViewById(R.id.uname);
			password = (EditText) findViewById(R.id.pass);
			editor = prefs.edit();
			final Button submit = (Button) findViewById(R.id.submit);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order and stop at the first failure: empty ID, ID not exactly
					// 12 characters, then empty password. For example, an 11-character ID shows
					// the validfps message even when no password was typed. Each of these calls
					// sets the shared builder cancelable, so later dialogs from it stay cancelable
					// too.
					if (null == login_Id || null == login_Id.getText()
							|| login_Id.getText().toString().isEmpty()) {
						builder.setMessage(
								String.valueOf(getString(R.string.enterfps)))
								.setCancelable(true).create().show();
					}else if(login_Id.getText().toString().length() != 12){
						builder.setMessage(
								String.valueOf(getString(R.string.validfps)))
								.setCancelable(true).create().show();
					}
					else if (null == password || null == password.getText()
							|| password.getText().toString().isEmpty()) {
						builder.setMessage(
								String.valueOf(getString(R.string.enterpass)))
								.setCancelable(true).create().show();
					} else {
						username = login_Id.getText().toString();
						pass = password.getText().toString();
						// apply writes in the background, and the ID is stored before the server
						// has accepted it.
						editor.putString("fps_Id", username);
						editor.apply();
						// A new task is made on every click because an AsyncTask can be executed
						// only once.
						ValidateUser task = new ValidateUser();
						task.execute();

					}
				}
			});
		} catch (Exception e) {
			// Any setup failure is shown in a dialog and the screen is closed.
			e.printStackTrace();
			builder.setMessage(e.getMessage()).setCancelable(true).create()
					.show();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity and closes this screen instead of returning to the previous one.
		Intent mainintent = new Intent(getBaseContext(), MainActivity.class);
		mainintent.addCategory(Intent.CATEGORY_HOME);
		mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainintent);
		finish();
	}

	/**
	 * The generic parameters carry no input; the credentials come from the activity's username and
	 * pass fields, set just before execute.
	 */
	private class ValidateUser extends
			AsyncTask<String, SoapObject, SoapObject> {
		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			if (fps_Id != null && password != null) {
				// The result lands in the activity's response field, and whatever that field holds
				// is returned; null drives the network-error branch.
				response = WebService.validateUser(username, pass);
			}
			if (response != null) {
				return response;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(SoapObject soapObject) {
			super.onPostExecute(soapObject);
			String postresponse = "Something went wrong...!";
			try {
				if (soapObject != null) {
					int j;
					System.out.println("getPropertyCount "
							+ soapObject.getPropertyCount());
					// Each top-level property is cast to SoapObject, and if several carry
					// "message", the last one wins. A property that is not a SoapObject throws
					// ClassCastException, caught below, which shows the default text in a dialog.
					for (j = 0; j < soapObject.getPropertyCount(); j++) {
						SoapObject part = (SoapObject) soapObject
								.getProperty(j);
						System.out.println("**getProperty: "
								+ soapObject.getProperty(j));
						if (part.hasProperty("message")) {
							postresponse = part.getProperty("message")
									.toString();

						}
					}
					progressDialog.dismiss();
					System.out.println(">>>" + postresponse);
					// Matched case-insensitively, so "SUCCESS" also passes; the password goes to
					// SaveLocation as the "password" extra.
					if (postresponse.equalsIgnoreCase("Success")) {
						Intent saveLocation = new Intent(getBaseContext(),
								SaveLocation.class);
						saveLocation.putExtra("password", pass);
						saveLocation
								.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(saveLocation);
						setResult(RESULT_FIRST_USER);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), postresponse,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// No reply at all: OK leads back to MainActivity and ends this screen with
					// RESULT_FIRST_USER.
					builder.setMessage("Network Error.Please try later.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent mainActivity = new Intent(
													getBaseContext(),
													MainActivity.class);
											mainActivity
													.addFlags(
															Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(mainActivity);
											setResult(RESULT_FIRST_USER);
											finish();

										}

									}).create().show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// postresponse still holds the default text unless a message was read before the
				// failure.
				builder.setMessage(postresponse)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										Intent mainActivity = new Intent(
												getBaseContext(),
												MainActivity.class);
										mainActivity
												.addFlags(
														Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(mainActivity);
										setResult(RESULT_FIRST_USER);
										finish();

									}

								}).create().show();
			}

		}
	}
}
