/*
 * Looks up one shop by the number stored under "shop" in default preferences and shows its dealer,
 * address, mobile number and coordinates. onCreate builds the screen and starts ShopReport, whose
 * doInBackground calls WebService.getShopDetails and whose onPostExecute, back on the UI thread,
 * fills the four text views when the reply's respMessage is success. Every other outcome opens a
 * modal dialog whose OK returns to MainActivity. The task is kept in a field so onDestroy can
 * cancel it, and the preference editor is kept for onBackPressed, which stores a mode before going
 * back to ShopNumber.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

/**
 * Loads one shop's details from the web service and shows its dealer, address, mobile number
 * and saved location.
 */
public class ShopDetails extends AppCompatActivity {
    private SharedPreferences prefs;
    /**
     * Editor created in onCreate and used only by onBackPressed.
     */
    private SharedPreferences.Editor editor;

    private String fp_shop;
    private AlertDialog.Builder builder;
    protected ProgressDialog progressDialog;
    private AndroidUtil util;
    private TextView title, dealer, address, mobile, location;
    ActionBar actionBar;
    ShopReport task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(this);
        util = new AndroidUtil(this);
        builder.setCancelable(false);
        // Shows a modal notice when offline whose OK finishes the screen; setup below still goes
        // ahead, so the lookup runs too and can show its own failure dialog.
        if (!util.isOnline()) {
            builder.setMessage("No Internet Connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .create().show();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // Set by ShopNumber before it starts this screen.
        fp_shop = prefs.getString("shop", null);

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

        // The content view has to be set before the findViewById calls below; the action bar and
        // status bar settings above don't depend on it.
        setContentView(R.layout.shop_details);
        title = (TextView) findViewById(R.id.title);
        // Shop 200000000002 gives a title of that number, a space, then the ShopDetails text;
        // selecting the view is what lets a marquee-ellipsized TextView scroll.
        title.setText(fp_shop + " " + getString(R.string.ShopDetails));
        title.setSelected(true);
        dealer = (TextView) findViewById(R.id.dealer);
        address = (TextView) findViewById(R.id.address);
        mobile = (TextView) findViewById(R.id.mobile);
        location = (TextView) findViewById(R.id.location);
        // Kept in a field so onDestroy can cancel it.
        task = new ShopReport();
        task.execute();
    }

    @Override
    public void onBackPressed() {
        Intent shopNumber = new Intent(getBaseContext(), ShopNumber.class);
        // commit() writes synchronously, so the mode is stored before ShopNumber starts; the home
        // grid stores this same value for its shop-details entry.
        editor.putString("checkstring", "FpsDetails").commit();
        shopNumber.addCategory(Intent.CATEGORY_HOME);
        shopNumber.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(shopNumber);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no dialog is built
        // for a destroyed activity; true also interrupts the worker thread.
        task.cancel(true);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The named property's text, or "NA" where the reply has none. */
    private String read(SoapObject details, String name) {
        return util.checkNull(details.hasProperty(name) ? details.getProperty(name).toString() : null);
    }

    /**
     * Fetches the shop's details in the background and fills the screen on the UI thread.
     */
    public class ShopReport extends AsyncTask<String, SoapObject, SoapObject> {
        @Override
        protected void onPreExecute() {
            // A fresh builder, so the failure dialog does not inherit setCancelable(false) or
            // anything else set on the onCreate builder.
            builder = new AlertDialog.Builder(ShopDetails.this);
            progressDialog = new ProgressDialog(ShopDetails.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... urls) {
            // Null here means the call itself failed, as WebService.call returns null on any
            // exception.
            return WebService.getShopDetails(fp_shop);
        }

        @Override
        protected void onPostExecute(SoapObject soapresponse) {
            super.onPostExecute(soapresponse);
            progressDialog.dismiss();
            String message = "";
            SoapObject liveresponse = null;
            try {
                if (soapresponse != null) {
                    // Only the last child survives the loop, and the cast expects it to be a
                    // SoapObject; a reply with no children leaves liveresponse null and message
                    // empty, which takes the failure branch.
                    for (int a = 0; a < soapresponse.getPropertyCount(); a++) {
                        liveresponse = (SoapObject) soapresponse.getProperty(a);
                    }
                    if (liveresponse != null)
                        message = liveresponse.getProperty("respMessage").toString();
                    // Case is ignored, so Success and SUCCESS both fill the screen.
                    if (message.equalsIgnoreCase("success")) {
                        dealer.setText(getString(R.string.DealerName) + " : " + read(liveresponse, "dealerName"));
                        address.setText(getString(R.string.Address) + " : " + read(liveresponse, "address"));
                        mobile.setText(getString(R.string.Mobile) + " : " + read(liveresponse, "mobileNo"));
                        String place = "NA";
                        // Coordinates show only when both are present, as latitude, a comma and a
                        // space, then longitude: 29.6857 and 76.9905 give 29.6857, 76.9905; either
                        // one missing gives NA.
                        if (liveresponse.hasProperty("latitude") && liveresponse.hasProperty("longitude"))
                            place = read(liveresponse, "latitude") + ", " + read(liveresponse, "longitude");
                        location.setText(getString(R.string.Location) + " : " + place);
                    } else {
                        showFailure(message);
                    }
                } else {
                    showFailure("Network Error. Please try later.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showFailure("Request timed out.Please try again.");
            }
        }

        /**
         * OK brings an existing MainActivity to the front, clearing screens above it and reusing
         * it instead of creating another, then finishes this screen with RESULT_FIRST_USER as its
         * result.
         */
        private void showFailure(String message) {
            builder.setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent mainActivity = new Intent(getBaseContext(), MainActivity.class);
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainActivity);
                            setResult(RESULT_FIRST_USER);
                            finish();
                        }
                    })
                    .create().show();
        }
    }
}
