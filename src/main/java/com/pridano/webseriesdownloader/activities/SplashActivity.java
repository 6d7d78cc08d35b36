/*
 * Checks for an active network, then hands off to GetData, which answers through the
 * SplashInterface callbacks by starting the app, asking for an update or showing a maintenance
 * notice. Starting the app forwards any non-null "id" extra to HomeActivity and finishes the
 * splash so that it leaves the back stack. Without a network, only an error dialog is shown, and
 * confirming it closes the screen.
 */
package com.pridano.webseriesdownloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.firebaseandadsutils.GetData;

public class SplashActivity extends AppCompatActivity implements GetData.SplashInterface {

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Kept so that startApp can forward the "id" extra later, after the GetData callback
        // arrives.
        intent = getIntent();
        if(isNetworkConnected()) {
            // The GetData object is not stored; its outcome arrives only through the handle
            // callbacks below.
            new GetData(this,7);
        }else {
            noNetworkDialog();
        }
    }

    @Override
    public void handleStartApp() {
        startApp();
    }

    void startApp(){
        Intent i = new Intent(this,HomeActivity.class);
        if(intent.hasExtra("id") && intent.getStringExtra("id") != null){
            i.putExtra("id",intent.getStringExtra("id"));
        }
        startActivity(i);
        finish();
    }

    @Override
    public void handleShowUpdateDialog(final String pkgName) {
        // The update dialog cannot be dismissed by tapping outside it. "Update" opens the details
        // page for pkgName and leaves the dialog up, "Cancel" finishes the activity, and neither
        // button starts the app.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sDialog.setTitleText(getString(R.string.update_text));
        sDialog.setContentText(getString(R.string.update_note));
        sDialog.setConfirmText("Update");
        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+pkgName)));
            }
        });
        sDialog.setCancelable(false);
        sDialog.showCancelButton(true);
        sDialog.setCancelText("Cancel");
        sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        sDialog.show();
    }

    @Override
    public void handleShowMaintenanceDialog() {
        // The only button closes the splash, so the app never proceeds past maintenance.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sDialog.setTitleText("Server under maintenance!");
        sDialog.setContentText("Please try after some time!");
        sDialog.setConfirmText("Okay");
        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        sDialog.setCancelable(false);
        sDialog.show();
    }

    private void noNetworkDialog(){
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops!")
                .setContentText("Kindly check your Internet Connection!")
                .setConfirmText("Okay")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                })
                .show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network counts as connected; whether the server can actually be
        // reached is not checked here.
        return cm.getActiveNetworkInfo() != null;
    }
}
