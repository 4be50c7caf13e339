/*
 * Shows the current entitlement of one ration card, whose number is read from default shared
 * preferences under "RCnumber". onCreate sets up the action bar and status bar, starts the
 * SoapEntitlement task and then inflates the layout. The task fetches a SOAP response off the main
 * thread. Its onPostExecute runs on the main thread after onCreate has returned and turns the
 * response into the holder name, scheme, LPG status and one table row per commodity. Parsed values
 * pass through fields shared by the activity and the inner task, and each failure dialog's OK
 * button returns to RCEntry and finishes this activity with RESULT_FIRST_USER.
 */
package nic.ap.haryanaepos;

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

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class CardEntitlement extends AppCompatActivity {
    /**
     * Card number from preferences. It is null when the key is absent; then no request is sent and
     * the card is reported as invalid.
     */
    private String RCnumber = "";
    AlertDialog.Builder builder;
    /**
     * Written by doInBackground and returned as the task result. Null stands for both a skipped
     * request and a failed one.
     */
    SoapObject response = null;
    /**
     * Starts as "NA" so the name line still shows a value when the card details have no
     * cardHolderName.
     */
    private String cardname = "NA";
    private TextView cardtype,name,status,title;
    TableLayout table;
    private SharedPreferences prefs;
    TableRow tbrow;
    /**
     * Per-row scratch values. Each commodity row overwrites them, so after parsing they hold the
     * last row's data. card_type and lpg_status stay null if the card details lack those fields.
     */
    private String unit, commname, commcode, rate, totalqty, availedqty, bal_qty, cbqty, card_type;
    /**
     * Numeric forms of the row strings. Quantities are clamped to zero before they are displayed.
     */
    double reqval,priceval,totalval,availedval, balval, cbval;
    private SharedPreferences.Editor editor;
    private String lpg_status;
    /**
     * Chosen per row from the commodity code before any quantity of that row is formatted.
     */
    NumberFormat format;
    ProgressDialog progressDialog;
    AndroidUtil util;
    ActionBar actionBar;
    /**
     * Kept so onDestroy can cancel it.
     */
    SoapEntitlement task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new AndroidUtil(this);
        builder=new AlertDialog.Builder(this);
        // This dialog does not stop onCreate. The request is still started and the layout still
        // set, and OK closes the activity.
        if (!util.isOnline()) {
            builder.setMessage("Please check your Internet Connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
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

        // setStatusBarColor exists from Lollipop on and takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = CardEntitlement.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#1565C0"));
        }

        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        editor=prefs.edit();
        RCnumber=prefs.getString("RCnumber",null);
        table = (TableLayout) findViewById(R.id.maintab);

        System.out.println("----rcno-----" + RCnumber);

        // Starting the task before setContentView works because onPostExecute is posted to the
        // main thread. It cannot run until onCreate returns, and by then title, name, cardtype and
        // status are assigned.
        task = new SoapEntitlement();
        task.execute();

        setContentView(R.layout.activity_card_entitlement);
        title=(TextView)findViewById(R.id.title);
        title.setText(getString(R.string.Entitlement)+"  "+RCnumber+"  "+getString(R.string.Current));
        title.setSelected(true);
        name=(TextView)findViewById(R.id.name);
        cardtype=(TextView)findViewById(R.id.cardtype);
        status=(TextView)findViewById(R.id.lpgstatus);
    }


    /**
     * Fetches the entitlement in doInBackground and builds the screen in onPostExecute. execute()
     * passes no parameters, so params is never read.
     */
    public class SoapEntitlement extends AsyncTask<String, SoapObject, SoapObject> {

        /**
         * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CardEntitlement.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }
        @Override
        protected SoapObject doInBackground(String... params) {
            try {
                // Only a number of exactly 12 characters is sent. Anything else, including null,
                // yields a null result without a network call.
                if (RCnumber != null && RCnumber.length() == 12) {
                    response=WebService.getEntitlement(RCnumber);
                }
                else {
                    response=null;
                }
            } catch (Exception e) {
                // Any exception from the service call becomes a null result, which onPostExecute
                // reports as a network error when the number is well formed.
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
                    super.onPostExecute(result);
            // Dismissed before parsing so the spinner closes on every path, including the
            // exception path below.
            progressDialog.dismiss();
            SoapObject liveresponse = null;
            SoapObject carddetails = null;
            SoapObject schemeDetails = null;
            int familycount = 0;
            String respMsg = "";
            // The same color is used for every row and cell; rows do not alternate.
            String color = "#fffff0";
            SoapObject entitlementRoot = null;
            // A fresh builder, so this dialog does not carry over the offline message that
            // onCreate set.
            builder = new AlertDialog.Builder(CardEntitlement.this);
            try {
                if (result != null) {
                    // Each pass overwrites liveresponse, so only the last property of the result is
                    // used.
                    for (int i = 0; i < result.getPropertyCount(); i++) {
                        liveresponse = (SoapObject) result.getProperty(i);
                    }
                    // respMsg stays "" when the result has no properties. That fails the success
                    // check and shows a dialog with an empty message.
                    if (liveresponse != null) {
                        respMsg = liveresponse.getProperty("respMessage").toString();
                    }
                    System.out.println("--   respMessage-----" + respMsg);

                    // Only a success message, compared without regard to case, builds the table.
                    // Any other message is shown to the user as it came.
                    if (respMsg.equalsIgnoreCase("success")) {

                        System.out.println("--  soapObj count-----" + liveresponse.getPropertyCount());
                        // Looked up here, where the layout is already inflated, so the rows go
                        // into the table on screen.
                        table = (TableLayout) findViewById(R.id.maintab);
                        // The bound is result's property count but the reads come from liveresponse,
                        // and only the last child read is kept.
                        for (int i = 0; i < result.getPropertyCount(); i++) {
                            entitlementRoot = (SoapObject) liveresponse.getProperty(i);
                        }
                        // Looks up the child named "carddetails" on each pass, so the result is a
                        // single lookup. With no children, carddetails stays null, the next loop
                        // throws, and the catch shows the timeout dialog.
                        for (int i = 0; i < entitlementRoot.getPropertyCount(); i++) {
                            carddetails = (SoapObject) entitlementRoot.getProperty("carddetails");
                        }
                        // Each pass re-reads the same fields, so the values are those of a
                        // single read. If a field is absent, the previous value stays, and
                        // familycount stays 0.
                        for (int j = 0; j < carddetails.getPropertyCount(); j++) {
                            if (carddetails.hasProperty("familyMemCount"))
                                familycount = Integer.parseInt(carddetails.getProperty("familyMemCount").toString());
                            if (carddetails.hasProperty("cardHolderName"))
                                cardname = carddetails.getProperty("cardHolderName").toString();
                            if (carddetails.hasProperty("schemeId"))
                                card_type = carddetails.getProperty("schemeId").toString();
                            if (carddetails.hasProperty("lpgStatus"))
                                lpg_status = carddetails.getProperty("lpgStatus").toString();
                        }

                        // Index 0 is skipped, and so are the last familycount children. Example:
                        // with 6 children and familycount 2, k runs 1, 2, 3, giving three schemes.
                        for (int k = 1; k < entitlementRoot.getPropertyCount() - familycount; k++) {
                            schemeDetails = (SoapObject) entitlementRoot.getProperty(k);
                            int commcount = schemeDetails.getPropertyCount();
                            System.out.println("--222   commcount-----" + entitlementRoot.getProperty(k).toString());
                            // commcount equals the property count, so the bound reduces to 1.
                            // Example: 7 properties give 7 - (7 - 1) = 1, so the body runs once
                            // per scheme.
                            for (int l = 0; l < schemeDetails.getPropertyCount() - (commcount - 1); l++) {
                                // Schemes that carry a "bfd_1" property produce no row.
                                if (!schemeDetails.hasProperty("bfd_1")) {
                                    tbrow = new TableRow(CardEntitlement.this);
                                    tbrow.setBackgroundColor(Color.parseColor(color));

                                    // Each lookup by name throws when its field is missing. That
                                    // aborts the rest of the table through the catch below.
                                    commname = schemeDetails.getProperty("commName").toString();
                                    availedqty = schemeDetails.getProperty("availedQty").toString();
                                    bal_qty = schemeDetails.getProperty("balQty").toString();
                                    cbqty = schemeDetails.getProperty("closingBal").toString();
                                    rate = schemeDetails.getProperty("price").toString();
                                    commcode = schemeDetails.getProperty("commcode").toString();
                                    totalqty = schemeDetails.getProperty("totQty").toString();

                                    // Codes 1, 4, 21 and 22 replace the server's commName with a
                                    // localized string. Any other code keeps the server's name.
                                    if (commcode.equals("1")) {
                                        commname = String.valueOf(getString(R.string.Wheat));
                                    } else if (commcode.equals("4")) {
                                        commname = String.valueOf(getString(R.string.Sugar));
                                    } else if (commcode.equals("21")) {
                                        commname = String.valueOf(getString(R.string.Dal));
                                    } else if (commcode.equals("22")) {
                                        commname = String.valueOf(getString(R.string.Bajra));
                                    }


                                    TextView commodity = new TextView(CardEntitlement.this);
                                    if (commname != null) {
                                        commodity.setText(commname);
                                    } else {
                                        commodity.setText("NA");
                                    }
                                    commodity.setTextColor(Color.parseColor("#000000"));
                                    commodity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    commodity.setBackgroundColor(Color.parseColor(color));
                                    commodity.setBackgroundResource(R.drawable.cell_shape);
                                    commodity.setPadding(20, 20, 20, 20);
                                    tbrow.addView(commodity);


                                    TextView units = new TextView(CardEntitlement.this);
                                    // Code 4 is shown in litres as whole numbers; every other code
                                    // is shown in kilograms with three decimals. Example: 12.75
                                    // prints as "13" for code 4 and as "12.750" otherwise.
                                    if (commcode.equals("4")) {
                                        unit = "Ltr";
                                        format = new DecimalFormat("#0");
                                    } else {
                                        unit = "Kgs";
                                        format = new DecimalFormat("#0.000");
                                    }
                                    if (unit != null) {
                                        units.setText(unit);
                                    } else {
                                        units.setText("NA");
                                    }
                                    units.setTextColor(Color.parseColor("#000000"));
                                    units.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    units.setBackgroundColor(Color.parseColor(color));
                                    units.setBackgroundResource(R.drawable.cell_shape);
                                    units.setPadding(20, 20, 20, 20);
                                    tbrow.addView(units);


                                    TextView price = new TextView(CardEntitlement.this);
                                    if (price != null) {
                                        // The price goes through String.valueOf, not the chosen
                                        // format, so "2" from the server prints as "2.0".
                                        // Non-numeric text throws into the catch.
                                        priceval= Double.parseDouble(rate);
                                        price.setText(String.valueOf(priceval));
                                    } else {
                                        price.setText("NA");
                                    }
                                    price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    price.setTextColor(Color.parseColor("#000000"));
                                    price.setGravity(Gravity.END);
                                    price.setBackgroundColor(Color.parseColor(color));
                                    price.setBackgroundResource(R.drawable.cell_shape);
                                    price.setPadding(20, 20, 20, 20);
                                    tbrow.addView(price);


                                    TextView total_qty = new TextView(CardEntitlement.this);
                                    if (total_qty != null) {
                                        // A negative total is clamped to zero before formatting,
                                        // so -1.5 prints as "0.000" in kilograms. Non-numeric text
                                        // throws into the catch.
                                        totalval=Double.parseDouble(totalqty);
                                        if (totalval < 0) {
                                            totalval= 0;
                                        }
                                        total_qty.setText(String.valueOf(format.format(totalval)));
                                    } else {
                                        total_qty.setText("NA");
                                    }
                                    total_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    total_qty.setTextColor(Color.parseColor("#000000"));
                                    total_qty.setGravity(Gravity.END);
                                    total_qty.setBackgroundColor(Color.parseColor(color));
                                    total_qty.setBackgroundResource(R.drawable.cell_shape);
                                    total_qty.setPadding(20, 20, 20, 20);
                                    tbrow.addView(total_qty);


                                    TextView availed_qty = new TextView(CardEntitlement.this);
                                    if (availedqty != null) {
                                        // Clamped the same way as the total, so the availed column
                                        // never shows a negative amount.
                                        availedval=Double.parseDouble(availedqty);

                                        if (availedval < 0) {
                                            availedval = 0;
                                        }
                                        availed_qty.setText(String.valueOf(format.format(availedval)));
                                    } else {
                                        availed_qty.setText("NA");
                                    }
                                    availed_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    availed_qty.setTextColor(Color.parseColor("#000000"));
                                    availed_qty.setBackgroundColor(Color.parseColor(color));
                                    availed_qty.setBackgroundResource(R.drawable.cell_shape);
                                    availed_qty.setGravity(Gravity.END);
                                    availed_qty.setPadding(20, 20, 20, 20);
                                    tbrow.addView(availed_qty);


                                    TextView balqty = new TextView(CardEntitlement.this);
                                    if (bal_qty != null) {
                                        // Clamped the same way, so a balance the server reports
                                        // below zero shows as zero.
                                        balval= Double.parseDouble(bal_qty);
                                        if (balval < 0) {
                                            balval = 0;
                                        }
                                        balqty.setText(String.valueOf(format.format(balval)));
                                    } else {
                                        balqty.setText("NA");
                                    }
                                    balqty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    balqty.setTextColor(Color.parseColor("#000000"));
                                    balqty.setGravity(Gravity.END);
                                    balqty.setBackgroundColor(Color.parseColor(color));
                                    balqty.setBackgroundResource(R.drawable.cell_shape);
                                    balqty.setPadding(20, 20, 20, 20);
                                    tbrow.addView(balqty);

                                    // A view may have only one parent, and addView throws if it
                                    // already has one, so the row is detached first.
                                    if (tbrow.getParent() != null) {
                                        ((ViewGroup) tbrow.getParent()).removeView(tbrow);
                                    }
                                    table.addView(tbrow);
                                }
                            }
                        }

                        // Set after the rows are built. The scheme and status lines pass the raw
                        // schemeId and lpgStatus through util helpers.
                        name.setText(getString(R.string.MemberName) + "                     :       " + cardname);
                        name.setGravity(Gravity.FILL_HORIZONTAL);

                        // The non-breaking spaces keep the gap between label and value from being
                        // split at a line wrap.
                        cardtype.setText(getString(R.string.CardType) + "    :\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + util.getScheme(card_type));
                        cardtype.setGravity(Gravity.FILL_HORIZONTAL);
                        status.setText(getString(R.string.Status) + "  :\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + util.checkNull(lpg_status));
                        status.setGravity(Gravity.FILL_HORIZONTAL);

                    } else {
                        builder.setMessage(respMsg)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // CLEAR_TOP with SINGLE_TOP returns to an existing RCEntry
                                        // instance instead of stacking a new one. RESULT_FIRST_USER is
                                        // set before finishing.
                                        Intent rcEntry = new Intent(getBaseContext(), RCEntry.class);
                                        rcEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(rcEntry);
                                        setResult(RESULT_FIRST_USER);
                                        finish();

                                    }
                                }).create().show();
                    }
                } else {
                    // A null result for a well-formed card number means the call itself failed.
                    builder.setMessage(RCnumber != null && RCnumber.length() == 12
                            ? "Network Error. Please try later." : "Invalid Ration Card")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent rcEntry = new Intent(getBaseContext(), RCEntry.class);
                                    rcEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(rcEntry);
                                    setResult(RESULT_FIRST_USER);
                                    finish();

                                }
                            }).create().show();
                }
            }catch (Exception e) {
                e.printStackTrace();
                builder.setMessage("Request timed out.Please try later")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent rcEntry = new Intent(getBaseContext(), RCEntry.class);
                                rcEntry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(rcEntry);
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        }).create().show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent dashboard = new Intent(getBaseContext(), RCEntry.class);
        // commit writes synchronously, so the "checkstring" value is stored before RCEntry is
        // started.
        editor.putString("checkstring","allocation").commit();
        dashboard.addCategory(Intent.CATEGORY_HOME);
        // setFlags replaces any earlier flags. CLEAR_TOP brings an existing RCEntry forward by
        // closing the activities above it.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread and stops onPostExecute from running. No
        // dialog or row is then added to a destroyed activity.
        task.cancel(true);
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
