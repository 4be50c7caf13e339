/*
 * Shows the members of one card as a table, using the card number read from default shared
 * preferences under "RCnumber". MemberDetails fetches the members with WebService.getMemberDetails
 * off the main thread. Each member becomes a row with name, gender, a masked uid and an age
 * computed from the date of birth. onCreate starts the task before setContentView, and
 * onPostExecute looks the table up again once the layout is in place. Any failure, or a reply
 * whose respMessage is not "success", shows a dialog whose OK leads to MainActivity. onDestroy
 * cancels the task and dismisses its progress dialog.
 */
package nic.ap.haryanaepos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class CardDetails extends AppCompatActivity {
	ActionBar actionBar;
	private AlertDialog.Builder builder;
	private String RCnumber,dob,gender,membername,uid,maskeduid;
	private TextView title;
	private AndroidUtil util;
	protected ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	NumberFormat format;
	private SoapObject response;
	TableLayout table;
	/**
	 * Rewritten for each member row with the age just computed.
	 */
	int newage=0;
	TableRow tbrow;
	MemberDetails task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			// setStatusBarColor exists only from API 21; the flag lets the window paint the status
			// bar background.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#1565C0"));
		}
		util=new AndroidUtil(this);
		format = new DecimalFormat("#0.00");
		builder=new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// When offline, OK closes the screen, but the task below is still started.
		if (!util.isOnline()) {
			builder.setMessage("No Internet Connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create()
					.show();

		}
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		editor=prefs.edit();
		// Null when nothing was saved; the request then receives null and the title shows the text
		// "null" before the label.
		RCnumber=prefs.getString("RCnumber",null);
		table=(TableLayout)findViewById(R.id.maintab);
		task=new MemberDetails();
		task.execute();
		setContentView(R.layout.card_details);
		title=(TextView)findViewById(R.id.title);
		title.setText(RCnumber+"  "+getString(R.string.CardDetails));
		title.setSelected(true);
	}
	@Override
	public void onBackPressed() {
		Intent rcEntry = new Intent(getBaseContext(),
				RCEntry.class);
		// commit writes synchronously, so the value is stored before RCEntry is started.
		editor.putString("checkstring", "cardview")
				.commit();
		rcEntry.addCategory(Intent.CATEGORY_HOME);
		rcEntry.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(rcEntry);
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the background call if it is running, and a cancelled AsyncTask
		// skips onPostExecute, so no rows or dialogs are added after destruction.
		task.cancel(true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public class MemberDetails extends AsyncTask<String, SoapObject, SoapObject> {
		@Override
		protected void onPreExecute() {
			// A fresh builder replaces the one from onCreate, so dialogs raised by the task do not
			// carry its setCancelable(false).
			builder = new AlertDialog.Builder(CardDetails.this);

			progressDialog = new ProgressDialog(CardDetails.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Any exception from the service becomes a null result, which onPostExecute reports as
			// a network error.
			try {
				response = WebService.getMemberDetails(RCnumber);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject soapresponse) {
			super.onPostExecute(soapresponse);
			// Dismissed before parsing, so the dialog is gone on every path below.
			progressDialog.dismiss();
			String postresponse = "";
			try {
				if (soapresponse != null) {
					int a;
					SoapObject liveresponse = null;
					table=(TableLayout)findViewById(R.id.maintab);
					// Only the last top-level property is kept; for example, three properties
					// leave index 2 in liveresponse. A property that is not a SoapObject fails the
					// cast and goes to the outer catch.
					for (int i = 0; i < soapresponse.getPropertyCount(); i++) {
						liveresponse = (SoapObject)soapresponse.getProperty(i);
					}
					if(liveresponse!=null){
						postresponse=liveresponse.getProperty("respMessage").toString();
						System.out.println("success*****"+postresponse);
					}
					System.out.println("livereponseCount**@@@***"+liveresponse.getPropertyCount());
					// Compared case-insensitively, so "Success" and "SUCCESS" both pass.
					if (postresponse.equalsIgnoreCase("success")) {

						// The last two properties are left out of the loop, and only the ones
						// before them are read as member records. For example, 5 properties give
						// rows for indices 0, 1 and 2. Each record must provide dateofBirth,
						// gender, memberName and uid.
						for(a=0;a<liveresponse.getPropertyCount()-2;a++) {
							System.out.println("livereponse*****" + a);
							SoapObject memberdetail = (SoapObject) liveresponse.getProperty(a);
								String color;
								tbrow = new TableRow(CardDetails.this);
								dob=memberdetail.getProperty("dateofBirth").toString();
								gender=memberdetail.getProperty("gender").toString();
								membername=memberdetail.getProperty("memberName").toString();
								uid=memberdetail.getProperty("uid").toString();
								// Even and odd indices get different background colors, giving
								// alternating row shading.
								if(a %2==0){
									color="#add8e6";
								}else{
									color="#f0fff0";
								}
								tbrow.setBackgroundColor(Color.parseColor(color));

								/////membername
								TextView member=new TextView(CardDetails.this);
								if(membername!=null){
									member.setText(membername);}
								else
								{
									member.setText("NA");
								}
								member.setTextColor(Color.parseColor("#000000"));
								member.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
								member.setBackgroundColor(Color.parseColor(color));
								member.setBackgroundResource(R.drawable.cell_shape);
								member.setPadding(20, 20, 20, 20);
								tbrow.addView(member);
								//////gender
								TextView genderview=new TextView(CardDetails.this);
								if(gender!=null){
									genderview.setText(gender); }
								else
								{
									genderview.setText("NA");
								}
								genderview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
								genderview.setTextColor(Color.parseColor("#000000"));
								genderview.setGravity(Gravity.CENTER);
								genderview.setBackgroundColor(Color.parseColor(color));
								genderview.setBackgroundResource(R.drawable.cell_shape);
								genderview.setPadding(20, 20, 20, 20);
								tbrow.addView(genderview);
								//////uid
								TextView aadhaar=new TextView(CardDetails.this);
								if (uid!=null) {
									//Masked uid
									maskeduid=uid;
									// Only a 12-character uid is masked: its first 8 characters
									// become X, so "123456789012" shows as "XXXXXXXX9012". Other
									// lengths are shown unchanged.
									if(maskeduid.length()==12) {
										maskeduid=maskeduid.replace(maskeduid.substring(0,8), "XXXXXXXX");
									}
									aadhaar.setText(maskeduid);
								} else {
									aadhaar.setText("NA");
								}
								aadhaar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
								aadhaar.setTextColor(Color.parseColor("#000000"));
								aadhaar.setGravity(Gravity.END);
								aadhaar.setBackgroundColor(Color.parseColor(color));
								aadhaar.setBackgroundResource(R.drawable.cell_shape);
								aadhaar.setPadding(20, 20, 20, 20);
								tbrow.addView(aadhaar);
								/////dob

								TextView age=new TextView(CardDetails.this);
								if(dob!=null){
									try {
										// Expects dates such as "1990-05-20"; a parse or age
										// calculation failure shows "NA" for that cell only, and
										// the row is still added.
										SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
										Date birthDate= sdf.parse(dob);
										newage=util.calculateAgeFromDob(birthDate);
										System.out.println("==Age--"+newage);
										age.setText(String.valueOf(newage));
									}
									catch (Exception e){
										age.setText("NA");
									}
								}
								else {
									age.setText("NA");
								}
								age.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
								age.setTextColor(Color.parseColor("#000000"));
								age.setBackgroundColor(Color.parseColor(color));
								age.setBackgroundResource(R.drawable.cell_shape);
								age.setGravity(Gravity.END);
								age.setPadding(20, 20, 20, 20);
								tbrow.addView(age);
								// A view can have only one parent, and addView throws
								// IllegalStateException otherwise, so the row is detached first if
								// it is attached.
								if(tbrow.getParent()!=null){
									((ViewGroup)tbrow.getParent()).removeView(tbrow);}
								table.addView(tbrow);
							}
					}else {
						// The server's own respMessage becomes the dialog text, and OK returns to
						// MainActivity.
						builder.setMessage(postresponse)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent mainActivity = new Intent(
												getBaseContext(),
												MainActivity.class);
										mainActivity
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(mainActivity);
										setResult(RESULT_FIRST_USER);
										finish();

									}

								}).create().show();
					}
				}else{
					// A null result, from no reply or a failed call, ends here.
					builder.setMessage("Network Error. Please try later.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent mainActivity = new Intent(
											getBaseContext(),
											MainActivity.class);
									mainActivity
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(mainActivity);
									setResult(RESULT_FIRST_USER);
									finish();

								}

							}).create().show();
				}

			} catch (Exception e) {
				// Reached for any exception while reading the reply, such as a failed cast, a
				// missing property, or a reply with no properties, which leaves liveresponse null.
				e.printStackTrace();
				builder.setMessage("Network Error.Please try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent mainActivity = new Intent(
										getBaseContext(),
										MainActivity.class);
								mainActivity
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(mainActivity);
								setResult(RESULT_FIRST_USER);
								finish();

							}

						}).create().show();
			}

		}
	}

}
