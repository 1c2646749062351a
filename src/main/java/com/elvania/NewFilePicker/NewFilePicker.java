/*
 * Runs a two-level audio picker: the first list shows parent folders from Track, and tapping one
 * loads that folder's songs into a second list that replaces it on screen. Tapping a song returns
 * its path under EXTRA_FILE_PATH with RESULT_OK and closes the screen. ListActivity.list_onclik
 * decides which Track queries fill both levels and whether file extensions are checked.
 * list_of_filesong is written by the folder handler and read by the song handler, so a song tap is
 * only possible after a folder tap. Both the toolbar up arrow and the back key leave the song list
 * before they leave the screen.
 */
package com.elvania.NewFilePicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.audioeditor.ListActivity;
import com.elvania.audioeditor.R;
import com.elvania.audioeditor.Track;
import com.elvania.showad.AdFlags;
import com.elvania.showad.AdSettings_local;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdsManager;

import java.util.List;
import java.util.Map;

public class NewFilePicker extends AppCompatActivity {
    /**
     * Key under which the chosen song path is put in the result Intent.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    Map<String, Integer> file_List;
    /**
     * Replaced on every folder tap; the song handler looks rows up here by list position, so this
     * list must line up with the second adapter's rows.
     */
    List<Track> list_of_filesong;
    FilePickerAdapter filePickerAdapter;
    FilePickerSecondLevelAdapter filePickerSecondLevelAdapter;
    ListView file_picker_listview, file_picker_secondLevelList;
    Button back_from_file;
    private Toolbar toolbar;
    public NativeAdsManager listNativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_file_picker);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Ads load only when the stored purchase flag reads false and the device is online.
        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(this, AdFlags.purchaseFlag, "InApp")) == false && AdSettings_local.isOnline(this)) {
            loadAdsForAudioInput();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step exit as onBackPressed: first hide the song list, and finish only
                // when the folder list is already showing.
                if (file_picker_secondLevelList.getVisibility() == View.VISIBLE) {
                    file_picker_secondLevelList.setVisibility(View.GONE);
                    file_picker_listview.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        AdSettings_local.ShowingAd(this, 128, true, "filePicker_Activity");

        file_picker_listview = (ListView) findViewById(R.id.file_picker_listview);
        file_picker_secondLevelList = (ListView) findViewById(R.id.file_picher_second_level);

        // The "metadata" mode uses the tag-based Track queries here and in the folder click
        // handler.
        if ("metadata".equals(ListActivity.list_onclik)) {
            file_List = Track.getParentFileListForTag(NewFilePicker.this);
        } else {
            file_List = Track.getParentFileList(NewFilePicker.this);
        }
        filePickerAdapter = new FilePickerAdapter(file_List, NewFilePicker.this);
        file_picker_listview.setAdapter(filePickerAdapter);
        file_picker_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("metadata".equals(ListActivity.list_onclik)) {
                    // The tapped row position indexes the adapter's file_path_list, so that list
                    // must keep the same order as the rows shown.
                    list_of_filesong = Track.getSongListFromPathForTag(NewFilePicker.this, filePickerAdapter.file_path_list.get(position));
                } else {
                    list_of_filesong = Track.getSongListFromPath(NewFilePicker.this, filePickerAdapter.file_path_list.get(position));
                }
                filePickerSecondLevelAdapter = new FilePickerSecondLevelAdapter(NewFilePicker.this, list_of_filesong);
                file_picker_listview.setVisibility(View.GONE);
                file_picker_secondLevelList.setVisibility(View.VISIBLE);

                if (!AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(NewFilePicker.this,
                        AdFlags.purchaseFlag, "InApp"))) {
                    if (AdSettings_local.isOnline(NewFilePicker.this)) {
                        // A native ad row is added only when its flag is on and the folder has
                        // more than three songs, so four songs get an ad and three do not.
                        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(NewFilePicker.this,
                                AdFlags.facebookRecordings, "facebookRecordings")) &&
                                list_of_filesong.size() > 3) {
                            filePickerSecondLevelAdapter.addNativeAdView();
                        }
                    }
                }
                // The adapter is attached after addNativeAdView, so the list first draws with any
                // ad row already in place.
                file_picker_secondLevelList.setAdapter(filePickerSecondLevelAdapter);
            }
        });

        file_picker_secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An ad row has no song path to return.
                if (list_of_filesong.get(position).getFlag()) {
                    return;
                }
                // In "trim" mode the text after the last dot must match one of the listed
                // extensions exactly, for example "/music/a.b.mp3" gives "mp3" and is accepted.
                // The match is case-sensitive, so "A.MP3" shows the unsupported-format toast.
                if ("trim".equals(ListActivity.list_onclik)) {
                    String extenction = list_of_filesong.get(position).getSongPath();
                    String ext = extenction.trim().substring(extenction.trim().lastIndexOf(".") + 1, extenction.trim().length());
                    if (ext.equals("3gpp") || ext.equals("3gp") || ext.equals("mp3") || ext.equals("aac") || ext.equals("amr") || ext.equals("m4a") || ext.equals("wav")) {
                        Intent result_data = new Intent();
                        result_data.putExtra(EXTRA_FILE_PATH, list_of_filesong.get(position).getSongPath());
                        setResult(RESULT_OK, result_data);
                        finish();
                    } else {
                        Toast.makeText(NewFilePicker.this, R.string.msg_when_audioformat_not_support, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every other mode returns the path without checking its extension.
                    Intent result_data = new Intent();
                    result_data.putExtra(EXTRA_FILE_PATH, list_of_filesong.get(position).getSongPath());
                    setResult(RESULT_OK, result_data);
                    finish();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back closes the song list first, so only a second press leaves the screen.
        if (file_picker_secondLevelList.getVisibility() == View.VISIBLE) {
            file_picker_secondLevelList.setVisibility(View.GONE);
            file_picker_listview.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void loadAdsForAudioInput() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

        // Requests one native ad for the placement.
        listNativeAdsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 1);
        listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                try {
                    Log.e("Facebook ads", "Loading....");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Log.e("adError=", adError + "");
            }
        });
        // Results come back through the listener set above, which only logs them.
        listNativeAdsManager.loadAds();
    }
}
