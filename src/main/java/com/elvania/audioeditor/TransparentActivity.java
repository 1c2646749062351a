/*
 * Shows progress while the system media scanner processes songs listed in
 * StaticVariableClass.origanal_data_main. Creating an AsyncTaskRunner starts a background loop
 * that sends each song whose getFlag() is false to MediaScannerConnection. Each completion
 * callback is posted to the UI thread, where it advances a counter against
 * StaticVariableClass.no_of_song and updates the bar and percentage. The back key and the OK
 * button do nothing until allow_backpress_flag is set, which happens when the count reaches
 * no_of_song or a UI update throws. It also picks a random ad object and updates local ad
 * counters.
 */
package com.elvania.audioeditor;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;

import java.util.Collections;

public class TransparentActivity extends Activity {

    /**
     * Completed scans; changed only on the UI thread through runOnUiThread.
     */
    private int scan_song_file_count = 0;
    /**
     * Size of the song list taken once in onCreate; the scan loop uses it as its bound, so it
     * stays 0 if reading the list fails.
     */
    private int len = 0;
    /**
     * Set once scanning is done; gates both back navigation and the OK button.
     */
    private boolean allow_backpress_flag = false;
    private LinearLayout nativeAdContainer;
    private LinearLayout scan_facebookad;
    @Nullable
    private TextView scan_per;
    @Nullable
    private ProgressBar scan_progress;
    private Button scan_ok;
    @Nullable
    private TextView scanning_textview;
    boolean b = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent);

        try {
            scan_progress = null;
            scan_per = null;
            scan_song_file_count = 0;
            // A failure here is ignored, leaving len at 0, and then no scan runs and the screen
            // never unlocks.
            len = StaticVariableClass.origanal_data_main.size();
        } catch (Exception ignore) {
        }


        try {

            scan_facebookad = (LinearLayout) findViewById(R.id.scan_facebookad);

            scan_progress = (ProgressBar) findViewById(R.id.progressBar);
            scan_per = (TextView) findViewById(R.id.scan_percent);
            // Sets the bar's maximum to the expected number of songs, the same value that marks
            // completion.
            scan_progress.setMax(StaticVariableClass.no_of_song);


            scan_ok = (Button) findViewById(R.id.scan_ok_cancel);

            if (scan_ok != null) {
                scan_ok.setOnClickListener(scan_ok_event);
            }

            scanning_textview = (TextView) findViewById(R.id.scanning_textview);

        } catch (Exception ignore) {

        }


        // Shuffling and taking the first element chooses a random ad object for MainActivity.ad.
        if (StaticVariableClass.facebook_ad_Obj != null && StaticVariableClass.facebook_ad_Obj.size() > 0) {
            Collections.shuffle(StaticVariableClass.facebook_ad_Obj);
            MainActivity.ad = StaticVariableClass.facebook_ad_Obj.get(0);
        }

        try {
            // The constructor calls execute(), so creating the task starts the scan.
            new AsyncTaskRunner();
        } catch (Exception ignore) {
        }


        try {

            // Counters are updated before showPreloadads reads them.
            AdSettings_local.setInitAppCounter(TransparentActivity.this, "facebookTransparentActivity");
            AdSettings_local.setAppCounter(TransparentActivity.this, "facebookTransparentActivity");

            showPreloadads();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Back is swallowed until scanning finishes.
     */
    @Override
    public void onBackPressed() {
        if (allow_backpress_flag) {
            super.onBackPressed();
        }
    }


    /**
     * Proceeds only when the in-app purchase flag is false and the device is online, then compares
     * the stored app and fire counters for this screen and reads its per-screen ad flag.
     */
    public void showPreloadads() {

        if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.purchaseFlag, "InApp")))

        {


            if (AdSettings_local.isOnline(TransparentActivity.this)) {


                /*To check ad will show or not on local or global setting*/

                if (AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.FaceboookInitAppCount, "facebookTransparentActivity")) > AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.FaceboookInitFireCount, "facebookTransparentActivity"))) {
                    if (AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.FaceboookAppCounter, "facebookTransparentActivity")) > AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.FaceboookFireCounter, "facebookTransparentActivity"))) {
                        AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.facebookTransparentActivity, "facebookTransparentActivity"));
                    }
                }


                if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.purchaseFlag, "InApp"))) {

                    if (MainActivity.ad != null) {

                        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(TransparentActivity.this, AdFlags.facebookTransparentActivity, "facebookTransparentActivity"))) {


                            if (!b) {


                            }

                        }
                    }
                }

            }


        }

    }


    @NonNull
    private View.OnClickListener scan_ok_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Closing is allowed only after scanning completes.
            if (allow_backpress_flag) {
                finish();
            }

        }
    };


    /**
     * Scans one path; the listener runs on a scanner thread, so the UI work is posted with
     * runOnUiThread.
     */
    private void scanMediaCard(String url) {

        try {
            MediaScannerConnection.scanFile(this, new String[]{url}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, final Uri uri) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                scan_song_file_count++;

                                scan_progress.setProgress(scan_song_file_count);
                                // Example: with no_of_song 4, the first callback shows 25%. If
                                // no_of_song is 0 the division throws, and the catch below unlocks
                                // the screen.
                                scan_per.setText(((scan_song_file_count * 100) / StaticVariableClass.no_of_song) + "%");

                                if (scan_song_file_count >= StaticVariableClass.no_of_song) {
                                    allow_backpress_flag = true;

                                    scan_ok.setBackgroundColor(Color.parseColor("#ff8bc615"));
                                    scan_per.setText("100%");
                                    scanning_textview.setText(getString(R.string.scanning_done_text));
                                }
                            } catch (Exception e) {
                                allow_backpress_flag = true;
                                scan_per.setText("100%");
                                scanning_textview.setText(getString(R.string.scanning_done_text));
                            }

                        }
                    });
                }
            });
        } catch (Exception ignore) {
        }
    }


    /**
     * Runs the loop that sends each unflagged song to the scanner; the other callbacks are empty.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        public AsyncTaskRunner() {
            execute();

        }

        @NonNull
        @Override
        protected String doInBackground(String... params) {

            // Counts only scan requests; completion arrives later through the listeners.
            for (int i = 0; i < len; i++) {
                if (!StaticVariableClass.origanal_data_main.get(i).getFlag()) {
                    scanMediaCard(StaticVariableClass.origanal_data_main.get(i).getSongPath());
                }
            }

            return "";

        }


        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


}
