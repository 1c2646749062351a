/*
 * Shows the device's songs and routes a tapped song to the edit named by list_onclik. It also
 * hosts the two-song mixing bar and the format-conversion dialog. State is shared with other
 * screens through static fields: the chosen song, the two mix slots, and this activity itself, so
 * an edit screen can close it. The song list is cached in StaticVariableClass.origanal_data_main
 * and reused across visits, with ad rows stripped and re-added each time. convertAudioFormate
 * hands the job to the conversion service and then closes this screen.
 */
package com.elvania.audioeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.audioeditor.OmitAudio.OmitAudioActivity;
import com.elvania.audioeditor.SplitAudio.SpliteAudioActivity;
import com.elvania.audioeditor.VolumeBooster.AmplifierAudioActivity;
import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The song list every edit starts from. list_onclik (or the extra "key") names the edit; a tapped
 * song opens the row dialog of AudioListAdapter, whose first action runs that edit, except for
 * omit, split and amplifier, which open their screen at once.
 */
public class ListActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen: a visit opened without the "key" extra keeps the edit
     * chosen on the previous visit.
     */
    @NonNull
    public static String list_onclik = "";
    /**
     * The song the edit screens take their default output name from.
     */
    public static Track s_list;
    /**
     * The two mix slots; start_mixing reacts only when both are set, and their paths go to
     * MixActivity as "s1" and "s2".
     */
    public static Track mixfirst_obj, mixsecond_obj;
    public static Track metadata_obj;
    public static short selected_use_as_list = 0;
    /**
     * The open list screen, closed by the edit screen once its job has started.
     */
    public static Activity list_refrence;

    public NativeAdsManager listNativeAdsManager;
    public AudioListAdapter audioAdapter;
    View apply_mixing, start_mixing;
    TextView mix_first_name, mix_second_name;
    /**
     * Position picked in the conversion dialog's format spinner. The service request itself reads
     * the spinner's selected item directly.
     */
    short selected_formate_list = 0;
    short selected_sample_rate_list = 0;
    private ListView audio_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Stored first so that an edit screen started from here can finish this one.
        list_refrence = this;
        // The extra replaces list_onclik only when it is present.
        if (getIntent().getStringExtra("key") != null) {
            list_onclik = getIntent().getStringExtra("key");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdSettings_local.ShowingAd(this, 102, true, "list_Activity");
        // The native ad is requested only when the purchase flag stored in preferences is false
        // and the device is online.
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) == false && AdSettings_local.isOnline(this)) {
            loadAdsForAudioList();
        }

        apply_mixing = findViewById(R.id.apply_mixing);
        mix_first_name = (TextView) findViewById(R.id.mix_first_name);
        mix_second_name = (TextView) findViewById(R.id.mix_second_name);
        start_mixing = findViewById(R.id.start_mixing);
        // A new list starts a new mixing session with both slots empty.
        mixfirst_obj = null;
        mixsecond_obj = null;
        start_mixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with one or no slot filled does nothing.
                if (mixfirst_obj != null && mixsecond_obj != null) {
                    Intent intent = new Intent(ListActivity.this, MixActivity.class);
                    intent.putExtra("s1", mixfirst_obj.getSongPath());
                    intent.putExtra("s2", mixsecond_obj.getSongPath());
                    startActivity(intent);
                }
            }
        });

        // The media library is queried only when the shared cache is null or empty. Otherwise the
        // list from an earlier visit is reused as it is.
        if (StaticVariableClass.origanal_data_main == null || StaticVariableClass.origanal_data_main.isEmpty()) {
            StaticVariableClass.origanal_data_main = Track.getItems(this);
        }
        // Ad rows left in the shared list by an earlier visit are dropped; this visit adds its own.
        for (int i = StaticVariableClass.origanal_data_main.size() - 1; i >= 0; i--) {
            // The loop runs from the end so that removing a row does not shift rows not yet
            // checked. E.g. ad rows at 2 and 5 are removed as 5, then 2.
            if (StaticVariableClass.origanal_data_main.get(i).getFlag()) {
                StaticVariableClass.origanal_data_main.remove(i);
            }
        }
        audioAdapter = new AudioListAdapter(this, StaticVariableClass.origanal_data_main);
        // An ad is added only when one has loaded and the list holds more than three rows. E.g.
        // four songs get an ad and three do not.
        if (StaticVariableClass.checkFacebookAdLoad(this) && StaticVariableClass.origanal_data_main.size() > 3) {
            audioAdapter.addNativeAd(StaticVariableClass.facebook_ad_Obj);
        }
        audio_listview = (ListView) findViewById(R.id.audio_listview);
        audio_listview.setAdapter(audioAdapter);
        audio_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Track track = (Track) audioAdapter.getItem(position);
                // Ad rows carry no song, so a tap on one is ignored.
                if (track.getFlag()) {
                    return;
                }
                if ("omit".equals(list_onclik)) {
                    startEditScreen(OmitAudioActivity.class, track);
                } else if ("split".equals(list_onclik)) {
                    startEditScreen(SpliteAudioActivity.class, track);
                } else if ("amplifier".equals(list_onclik)) {
                    startEditScreen(AmplifierAudioActivity.class, track);
                } else {
                    // The row's option view carries the position the dialog reads.
                    audioAdapter.listDalogOpration(view.findViewById(R.id.up));
                }
            }
        });
    }

    /**
     * Shared by the three edit screens that skip the row dialog. s_list is set before the start so
     * that it is in place when the screen reads it; the song path travels as "path".
     */
    private void startEditScreen(Class<?> screen, @NonNull Track track) {
        s_list = track;
        Intent intent = new Intent(this, screen);
        intent.putExtra("path", track.getSongPath());
        startActivity(intent);
    }

    /**
     * Opens the trim screen on path.
     */
    void startRingdroidEditor(String path) {
        // The trim screen reads its path from "song_path", not from the "path" extra the other
        // edit screens use.
        Intent intent = new Intent(this, TrimSeekActivity.class);
        intent.putExtra("song_path", path);
        startActivity(intent);
    }

    /**
     * Asks for the output format and name, then starts the conversion of path to
     * AudioEditor/Format Conversion/name.format.
     */
    void convertAudioFormate(@NonNull final String path) {
        // Inflated without a parent because the view becomes the dialog's content.
        View alertLayout = getLayoutInflater().inflate(R.layout.convert_formate_dialog, null);
        final EditText filename = (EditText) alertLayout.findViewById(R.id.cf_filename);
        TextView currentExtView = (TextView) alertLayout.findViewById(R.id.current_ext);
        final Spinner spinner_formate = (Spinner) alertLayout.findViewById(R.id.spinner1);
        // Neither a quality nor a "use as" choice is read by the conversion.
        alertLayout.findViewById(R.id.spinner2).setVisibility(View.GONE);
        alertLayout.findViewById(R.id.select_type).setVisibility(View.GONE);

        // The shown extension is the text after the last dot of the trimmed path. E.g.
        // "/music/song.wav" gives "wav". A path with no dot shows whole, since lastIndexOf gives
        // -1 and the substring then starts at 0.
        currentExtView.setText(getString(R.string.current_audio_formate_text) + " "
                + path.trim().substring(path.trim().lastIndexOf(".") + 1, path.trim().length()));
        // The formats convertAudioFormat encodes.
        List<String> formate_list = new ArrayList<>(Arrays.asList("mp3", "m4a", "aac"));
        // Reset so a choice from an earlier dialog does not carry over; the listener below then
        // tracks the spinner.
        selected_formate_list = 0;
        spinner_formate.setAdapter(new CusAdapSpinerFormateList(this, R.layout.spinner_formate_list, formate_list));
        spinner_formate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_formate_list = (short) position;
                // The closed spinner shows the name without the radio mark.
                if (view != null) {
                    view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Without a chosen song the name box starts empty and the user must type a name.
        if (s_list != null) {
            filename.setText(s_list.getSongTitle() + " Convert");
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        // Not cancelable: a tap outside or the back key does not close it, only the buttons do.
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = filename.getText().toString().trim();
                // The name is trimmed first, so a name of blanks alone counts as empty. A name
                // that starts with a dot is refused as well.
                if (title.length() == 0) {
                    Toast.makeText(ListActivity.this, R.string.filename_input_alert, Toast.LENGTH_SHORT).show();
                } else if (title.charAt(0) == '.') {
                    Toast.makeText(ListActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                } else {
                    Intent service = new Intent(ListActivity.this, servicestart.class);
                    service.putExtra("flag", "convertformate");
                    service.putExtra("audiopath", path);
                    // The format is the spinner's entry at the moment Ok is tapped, e.g. "m4a"
                    // when the second entry is selected.
                    service.putExtra("formate", spinner_formate.getSelectedItem().toString());
                    service.putExtra("title", title);
                    // No "use as" for a conversion: a choice left by an earlier job must not apply.
                    RingdroidEditActivity.song_type = null;
                    // From Android O, starting a service while in the background needs
                    // startForegroundService. That call in turn requires the service to call
                    // startForeground soon after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(service);
                    } else {
                        startService(service);
                    }
                    dialog.dismiss();
                    // The list screen closes as soon as the job is handed to the service.
                    finish();
                }
            }
        });
        alert.create().show();
    }

    @Override
    public void onBackPressed() {
        // The ad call comes before super, so it runs while this screen is still open.
        AdSettings_local.ShowingAd(this, 300, false, "back_listActivity");
        super.onBackPressed();
    }

    private void loadAdsForAudioList() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

        // Requests one native ad for the ad rows of the list. Both callbacks only log.
        listNativeAdsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 1);
        listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.e("Facebook ads", "Loading....");
            }

            @Override
            public void onAdError(AdError adError) {
                Log.e("adError=", adError + "");
            }
        });
        // loadAds returns at once; the outcome arrives later through the listener above, which
        // only logs it.
        listNativeAdsManager.loadAds();
    }

    /**
     * Fills an ad row whose ad_choices_container already holds its AdChoicesView.
     */
    public static void inflateAdForNaught(@NonNull NativeAd nativeAd, @NonNull View adView, Context context) {
        MainActivity.inflateAd(nativeAd, adView, context);
    }

    /**
     * Like inflateAdForNaught and inflateAd_new_for_gallery, this passes straight to
     * MainActivity.inflateAd, so every kind of ad row is filled by one routine.
     */
    public static void inflateAd_new(@NonNull NativeAd nativeAd, @NonNull View adView, Context context) {
        MainActivity.inflateAd(nativeAd, adView, context);
    }

    public static void inflateAd_new_for_gallery(@NonNull NativeAd nativeAd, @NonNull View adView, Context context) {
        MainActivity.inflateAd(nativeAd, adView, context);
    }
}
