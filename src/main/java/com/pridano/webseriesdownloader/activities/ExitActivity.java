/*
 * Shows the exit screen: a list of other apps read from the remote config through GetData, where
 * each row opens its Play store page, plus Yes and No buttons. Yes closes every activity of the
 * task with finishAffinity. No goes through onBackPressed, so the No button and the system back
 * key end the same way.
 */
package com.pridano.webseriesdownloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.adapters.MoreAppsAdapter;
import com.pridano.webseriesdownloader.firebaseandadsutils.GetData;

import java.util.ArrayList;

/**
 * Asks whether to leave the app and lists the more-apps entries of the remote config.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // Declared final because the click listener below reads this same list by position, so the
        // adapter and the listener always index one shared list.
        final ArrayList<MoreAppsAdapter> moreApps = new GetData(this).getMoreAppsData();
        ListView lvMoreApps = findViewById(R.id.lvMoreApps);
        lvMoreApps.setAdapter(new ArrayAdapter<MoreAppsAdapter>(this, R.layout.item_more_app, moreApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so a view is inflated only when the ListView has none to
                // reuse. The name and logo are set on every call so a reused row never keeps the
                // previous entry's data.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_more_app, parent, false);
                ((TextView) convertView.findViewById(R.id.tvMoreAppName)).setText(getItem(position).getAppName());
                // Glide loads the logo asynchronously and ties the request to this activity's
                // lifecycle.
                Glide.with(ExitActivity.this).load(getItem(position).getAppLogo()).into((ImageView) convertView.findViewById(R.id.ivMoreAppLogo));
                return convertView;
            }
        });
        lvMoreApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes moreApps directly. For example, the second row opens
                // details?id= followed by the second entry's package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + moreApps.get(position).getAppPackage())));
            }
        });

        findViewById(R.id.btnExitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the same
                // task.
                finishAffinity();
            }
        });
        findViewById(R.id.btnExitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // No and Back return to a new home screen
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
