/*
 * Asks for a shop number, checks that it is 12 characters long, saves it under the preference key
 * "shop" and opens the screen named by the "checkstring" preference. "StockRegister" opens the
 * stock register, "FpsDetails" opens ShopDetails, and any other value opens MainActivity. Both
 * values live in the default shared preferences file that the opened screens also read, and
 * onDestroy wipes that whole file. Back always returns to MainActivity.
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

import util.AndroidUtil;

public class ShopNumber extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ActionBar actionBar;
    AlertDialog.Builder builder;
    AndroidUtil util;
    Intent dashboard = null;
    /**
     * Names the screen to open after a valid submit; it is read once in onCreate and compared
     * case-insensitively.
     */
    String checkstring="";

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(R.style.AppTheme);
        // permitAll switches off StrictMode's thread checks for the main thread, so disk or
        // network work done there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_number);
        /*shared preferences*/
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when no screen stored "checkstring"; the submit handler then goes back home.
        checkstring=prefs.getString("checkstring",null);
        System.out.println("reprtstring****"+checkstring);
        // One editor serves the whole activity: the submit handler stages "shop" on it and
        // onDestroy clears through it.
        editor = prefs.edit();
        builder = new AlertDialog.Builder(this);
        // The validation dialogs call setCancelable(true) on this same builder, so once one has
        // shown, later dialogs built from it can also be dismissed.
        builder.setCancelable(false);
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
        // The dialog does not stop onCreate: the submit button is still wired, and only pressing
        // OK closes the screen.
        if (!util.isOnline()) {
            builder.setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .create().show();
        }
        final EditText shop=(EditText)findViewById(R.id.shop);
        Button submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shop.getText().toString().isEmpty()) {
                    builder.setMessage(getString(R.string.enterfps)).setCancelable(true).
                            create().show();
                    return;
                } else if (shop.getText().toString().length() != 12) {
                    builder.setMessage(getString(R.string.validfps)).setCancelable(true).create().show();
                    return;
                }
                else {
                    editor.putString("shop", shop.getText().toString().trim());
                    System.out.println("---->>>>>"+shop.getText().toString());
                    // If "checkstring" matches neither screen name, home is opened to choose one.
                    if ("StockRegister".equalsIgnoreCase(checkstring))
                        dashboard = new Intent(getBaseContext(), StockRegister.class);
                    else  if ("FpsDetails".equalsIgnoreCase(checkstring))
                        dashboard = new Intent(getBaseContext(), ShopDetails.class);
                    else
                        dashboard = new Intent(getBaseContext(), MainActivity.class);

                    dashboard.addCategory(Intent.CATEGORY_HOME);
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // apply updates the in-memory preferences at once, so the screen started next
                    // can read "shop" before the disk write finishes.
                    editor.apply();
                    startActivity(dashboard);
                    // Finishing removes this form, so Back from the opened screen does not land on
                    // it; StockRegister's Back reopens it explicitly.
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear removes every key in the default preferences, not only "shop" and "checkstring",
        // and commit writes that synchronously.
        editor.clear().commit();
        System.out.println("data cleared");
    }

    @Override
    public void onBackPressed() {
        // Back ignores "checkstring" and always goes home.
        Intent mainActivity = new Intent(getBaseContext(), MainActivity.class);
        mainActivity.addCategory(Intent.CATEGORY_HOME);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
        finish();
    }
}
