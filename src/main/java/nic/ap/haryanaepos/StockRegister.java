/*
 * Shows the current month's stock register for the shop number stored under the "shop" preference.
 * onCreate reads that number, starts the StockReport task and builds the title. The task fetches a
 * SOAP response on a worker thread and, back on the main thread, adds one table row per commodity.
 * A null response, a non-success message or any exception while reading shows a dialog whose OK
 * returns to MainActivity. Back stores "checkstring" as "StockRegister" and reopens ShopNumber, so
 * a newly entered number leads back to this screen; onDestroy cancels the task and dismisses its
 * progress dialog.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class StockRegister extends AppCompatActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Read from the "shop" preference and null when none is stored; it is both sent to the web
     * service and printed in the title, so a missing value shows as "null".
     */
    private String fp_shop;
    private AlertDialog.Builder builder;
    protected ProgressDialog progressDialog;
    /**
     * Written on the worker thread in doInBackground; onPostExecute reads the returned value
     * rather than this field.
     */
    private SoapObject response;
    /**
     * These hold the row being read. The name and quantities are cleared for each row, so one
     * missing from a row shows "NA"; the commodity code keeps the previous row's value.
     */
    private String allotqty,issuedqty,cbqty,obqty,recqty,commname,commoditycode;

    private AndroidUtil util;
    private TextView title;
    Spinner spinner;
    ArrayAdapter<String> adapter;
    String[] months = {"January", "February", "March", "April",
            "May", "June", "July", "August", "September",
            "October", "November", "December"};
    TableLayout table;
    TableRow tbrow;
    ActionBar actionBar;
    StockReport task;

    /**
     * Parsed quantities of the current row, each clamped to zero when negative before formatting.
     */
    double allotval,issuedval,cbval,obval,recval;
    /**
     * Set to "#0.00": two decimals, at least one integer digit and no grouping, so 1234.5 shows as
     * "1234.50" and 0.5 as "0.50".
     */
    NumberFormat format;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(this);
        util = new AndroidUtil(this);
        builder.setCancelable(false);
        // The dialog does not stop onCreate; the report task still starts, and only pressing OK
        // finishes the screen.
        if (!util.isOnline()) {
            builder.setMessage("No Internet Connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .create().show();
        }

        /*shared preferences*/
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        /*get current month*/
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0, March is 2), and that index is what
        // util.getMonthName receives.
        int monthnumber = calendar.get(Calendar.MONTH);
        String monthname=util.getMonthName(monthnumber);
        System.out.println(monthname+"^^^^"+monthnumber);
        int year = calendar.get(Calendar.YEAR);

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

        format = new DecimalFormat("#0.00");
        // This lookup runs before setContentView; onPostExecute looks the table up again once the
        // layout is set, and rows are added to that later result.
        table=(TableLayout)findViewById(R.id.maintab);
        task = new StockReport();
        // The task starts before the layout is set, but onPostExecute is posted to the main thread
        // and cannot run until onCreate has returned, so the views exist by the time rows are
        // added.
        task.execute();
         /*show data*/
        setContentView(R.layout.stock_register);
        title=(TextView)findViewById(R.id.title);
        // The title reads shop number, the kgs string, then month name and year joined by a
        // hyphen.
        title.setText(fp_shop+" "+getString(R.string.kgs)+" "+monthname+"-"+year);
        // Selecting the view is what lets a marquee-ellipsized TextView scroll, if the layout
        // gives the title that ellipsizing.
        title.setSelected(true);
    }

    @Override
    public void onBackPressed() {
        Intent shopNumber = new Intent(getBaseContext(), ShopNumber.class);
        // commit writes synchronously, so ShopNumber finds "checkstring" when its onCreate reads
        // it and routes its next submit back to this screen.
        editor.putString("checkstring","StockRegister").commit();
        shopNumber.addCategory(Intent.CATEGORY_HOME);
        shopNumber.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(shopNumber);
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no rows or dialogs are added after
        // the activity is destroyed.
        task.cancel(true);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the stock report for fp_shop off the main thread and turns it into table rows; the
     * String parameters passed to execute are not used.
     */
    public class StockReport extends AsyncTask<String, SoapObject, SoapObject> {
        @Override
        protected void onPreExecute() {
            // This replaces the builder made in onCreate, so the result dialogs use the builder's
            // default cancelable setting rather than setCancelable(false).
            builder = new AlertDialog.Builder(StockRegister.this);
            progressDialog = new ProgressDialog(StockRegister.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }

        //doing task background
        @Override
        protected SoapObject doInBackground(String... urls) {
            // Runs on the worker thread; a null result from the service reaches onPostExecute as
            // null and takes the network error branch.
            response = WebService.getStockReportDetails(fp_shop);
            if (response != null) {
                return response;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject soapresponse) {
            super.onPostExecute(soapresponse);
            // The progress dialog is dismissed before parsing, so it is gone on every path,
            // including the error dialogs.
            progressDialog.dismiss();
            String message="";
            SoapObject liveresponse = null;
            try {
                if (soapresponse != null) {
                    table=(TableLayout)findViewById(R.id.maintab);
                    System.out.println("1*****"+soapresponse.getPropertyCount());
                    // Only the last child is kept: with three children, the one at index 2 becomes
                    // liveresponse. With no children it stays null and message stays empty.
                    for (int a = 0; a < soapresponse.getPropertyCount(); a++) {
                        liveresponse = (SoapObject) soapresponse.getProperty(a);
                    }
                    if (liveresponse != null)
                        message = liveresponse.getProperty("respMessage").toString();
                    // An empty or non-"success" message falls to the else branch, which shows that
                    // message (possibly blank) in the dialog.
                    if(message.equalsIgnoreCase("success")){
                        System.out.println("2*****"+liveresponse.getPropertyCount());

                        // The last two properties are not treated as rows: with five properties,
                        // indices 0 to 2 become rows, and with two or fewer no row is added. Each
                        // entry is cast to SoapObject, and a failed cast goes to the catch block.
                        for (int b = 0; b < liveresponse.getPropertyCount()-2; b++) {
                            SoapObject newresponse = (SoapObject) liveresponse.getProperty(b);
                            System.out.println("4*****" +newresponse.toString());

                            tbrow=new TableRow(StockRegister.this);
                            allotqty = cbqty = commname = issuedqty = obqty = recqty = null;
                            if(newresponse.hasProperty("allot_qty"))
                                allotqty=newresponse.getProperty("allot_qty").toString();
                            if(newresponse.hasProperty("closing_balance"))
                                cbqty=newresponse.getProperty("closing_balance").toString();
                            if(newresponse.hasProperty("comm_name"))
                                commname=newresponse.getProperty("comm_name").toString();
                            if(newresponse.hasProperty("issued_qty"))
                                issuedqty=newresponse.getProperty("issued_qty").toString();
                            if(newresponse.hasProperty("opening_balance"))
                                obqty=newresponse.getProperty("opening_balance").toString();
                            if(newresponse.hasProperty("received_qty"))
                                recqty=newresponse.getProperty("received_qty").toString();
                            if(newresponse.hasProperty("commoditycode"))
                                commoditycode=newresponse.getProperty("commoditycode").toString();
                            // If no row so far has carried commoditycode, this call throws a
                            // NullPointerException and the catch block shows the timed-out dialog.
                            // Codes 1, 4 and 21 replace the server's name with a local string; any
                            // other code keeps the server's name.
                            if(commoditycode.equals("1"))
                                commname=getString(R.string.Wheat);
                            else if(commoditycode.equals("4"))
                                commname=getString(R.string.Sugar);
                            else if(commoditycode.equals("21"))
                                commname=getString(R.string.Dal);
                            String color;
                            // Rows alternate by index: even rows light blue, odd rows pale green.
                            if (b % 2 == 0)
                                color="#add8e6";//blue
                            else
                                color="#f0fff0";//green
                            tbrow.setBackgroundColor(Color.parseColor(color));

                            TextView commodity=new TextView(StockRegister.this);
                            if(commname!=null)
                                commodity.setText(commname);
                            else
                                commodity.setText("NA");
                            commodity.setTextColor(Color.parseColor("#000000"));
                            commodity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            commodity.setBackgroundColor(Color.parseColor(color));
                            // setBackgroundResource replaces the colour background set on the line
                            // before, so the cell itself shows the cell_shape drawable.
                            commodity.setBackgroundResource(R.drawable.cell_shape);
                            commodity.setPadding(20,20,20,20);
                            tbrow.addView(commodity);


                            TextView ob_qty=new TextView(StockRegister.this);
                            if(obqty!=null) {
                                // Non-numeric text makes parseDouble throw, which jumps to the
                                // catch block; a value of "-3.5" is clamped and shows as "0.00".
                                obval = Double.parseDouble(obqty);
                                if (obval < 0)
                                    obval = 0;
                                ob_qty.setText(String.valueOf(format.format(obval)));
                            }
                            else
                                ob_qty.setText("NA");
                            ob_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            ob_qty.setTextColor(Color.parseColor("#000000"));
                            // Numeric cells are right-aligned; the columns run opening, allotted,
                            // received, issued, then closing balance after the commodity name.
                            ob_qty.setGravity(Gravity.END);
                            ob_qty.setBackgroundColor(Color.parseColor(color));
                            ob_qty.setBackgroundResource(R.drawable.cell_shape);
                            ob_qty.setPadding(20,20,20,20);
                            tbrow.addView(ob_qty);

                            TextView allot_qty=new TextView(StockRegister.this);
                            if(allotqty!=null) {
                                allotval = Double.parseDouble(allotqty);
                                if (allotval < 0)
                                    allotval = 0;
                                allot_qty.setText(String.valueOf(format.format(allotval)));
                            }
                            else
                                allot_qty.setText("NA");
                            allot_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            allot_qty.setTextColor(Color.parseColor("#000000"));
                            allot_qty.setBackgroundColor(Color.parseColor(color));
                            allot_qty.setBackgroundResource(R.drawable.cell_shape);
                            allot_qty.setGravity(Gravity.END);
                            allot_qty.setPadding(20,20,20,20);
                            tbrow.addView(allot_qty);

                            TextView rec_qty=new TextView(StockRegister.this);
                            if(recqty!=null) {
                                recval = Double.parseDouble(recqty);
                                if (recval < 0)
                                    recval = 0;
                                rec_qty.setText(String.valueOf(format.format(recval)));
                            }
                            else
                                rec_qty.setText("NA");
                            rec_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            rec_qty.setTextColor(Color.parseColor("#000000"));
                            rec_qty.setGravity(Gravity.END);
                            rec_qty.setBackgroundColor(Color.parseColor(color));
                            rec_qty.setBackgroundResource(R.drawable.cell_shape);
                            rec_qty.setPadding(20,20,20,20);
                            tbrow.addView(rec_qty);

                            TextView issueqty=new TextView(StockRegister.this);
                            if(issuedqty!=null) {
                                issuedval = Double.parseDouble(issuedqty);
                                if (issuedval < 0)
                                    issuedval = 0;
                                issueqty.setText(String.valueOf(format.format(issuedval)));
                            }
                            else
                                issueqty.setText("NA");
                            issueqty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            issueqty.setTextColor(Color.parseColor("#000000"));
                            issueqty.setGravity(Gravity.END);
                            issueqty.setBackgroundColor(Color.parseColor(color));
                            issueqty.setBackgroundResource(R.drawable.cell_shape);
                            issueqty.setPadding(20,20,20,20);
                            tbrow.addView(issueqty);

                            TextView cb_qty=new TextView(StockRegister.this);
                            if(cbqty!=null) {
                                cbval = Double.parseDouble(cbqty);
                                if (cbval < 0)
                                    cbval = 0;
                                cb_qty.setText(String.valueOf(format.format(cbval)));
                            }
                            else
                                cb_qty.setText("NA");
                            cb_qty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            cb_qty.setTextColor(Color.parseColor("#000000"));
                            cb_qty.setGravity(Gravity.END);
                            cb_qty.setBackgroundColor(Color.parseColor(color));
                            cb_qty.setBackgroundResource(R.drawable.cell_shape);
                            cb_qty.setPadding(20,20,20,20);
                            tbrow.addView(cb_qty);

                            // addView throws if the child already has a parent, so any existing
                            // parent is detached first; a row made fresh in this loop has none.
                            if(tbrow.getParent()!=null)
                                ((ViewGroup)tbrow.getParent()).removeView(tbrow);
                            // Rows added before a later row fails stay in the table behind the
                            // error dialog.
                            table.addView(tbrow);
                        }
                    }else {
                        // Non-success replies show the server's message; OK returns to
                        // MainActivity with CLEAR_TOP and SINGLE_TOP and finishes with
                        // RESULT_FIRST_USER.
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
                } else {
                    // A null result from the service, whatever its cause, is reported as a network
                    // error.
                    builder.setMessage("Network Error. Please try later.")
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
            } catch (Exception e) {
                // Every exception thrown while reading the response, such as a failed cast or
                // number parse, gets the same timed-out message.
                e.printStackTrace();
                builder.setMessage("Request timed out.Please try again.")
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
}
