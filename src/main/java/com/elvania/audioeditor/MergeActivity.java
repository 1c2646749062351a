/*
 * Lets the user queue audio files and hands them to the servicestart service to be joined into one
 * file. The queue is the static list StaticVariableClass.merge_song_data, which ListActivity fills
 * when it is started for request 2. The merge dialog collects an output name, a use-as type and a
 * fade choice. Its Ok handler checks free storage, then reads each file's extension and
 * first-track sample rate. When all extensions and rates match and no fade is chosen, it writes a
 * concat list to mAudio.txt and sends flag "merge"; otherwise it sends flag "dmerge". After
 * starting the service it clears the shared queue and finishes.
 */
package com.elvania.audioeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.RingdroidEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps dialog state in fields rather than locals, because the nested anonymous listeners below
 * must assign it and Java lets them assign only fields, not captured locals.
 */
public class MergeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout addsong, merge,clear;
    /**
     * Rebuilt by mergeShow over the shared static queue, and notified after each change to that
     * queue.
     */
    MergeAdapter mergeadapter;
    private ListView merge_audiolist;
    private EditText file_name_input;
    private Spinner s1_useas;

    /**
     * Source paths in queue order, gathered during a merge attempt and sent as the "audiolist"
     * extra. The casts to ArrayList further down work because this field is only ever assigned new
     * ArrayList instances.
     */
    @NonNull
    private List<String> path_list = new ArrayList<>();
    /**
     * Extension of each queued file, by the same index as path_list; it is cleared each time the
     * merge dialog opens.
     */
    @NonNull
    private List<String> extension_list = new ArrayList<>();
    /**
     * First-track sample rate of each file, or 0 when it cannot be read; entries are added only on
     * Jelly Bean and later, where the rate comparison runs.
     */
    @NonNull
    private List<Integer> sample_rate = new ArrayList<>();
    @NonNull
    private List<String> use_as_list = new ArrayList<>();
    /**
     * Set to false by the comparison loop on the first file whose extension differs from the first
     * file's; the "merge" path runs only while this and sample_check are both true.
     */
    private boolean ext_cheak=true;
    /**
     * Set to false on the first file whose sample rate differs from the first file's rate.
     */
    private boolean sample_check=true;
    /**
     * Text of the concat list: one file '...' line per song, rewritten to mAudio.txt after each
     * line is added.
     */
    @Nullable
    private String finalaudiopath = "";
    private String songname="";
    /**
     * "0" means no fade and "1" means the fade dialog was confirmed; any value other than "0"
     * sends the job down the "dmerge" path, with this value as the "transition" extra.
     */
    @NonNull
    private String fedin_fedout="0";
    /**
     * When true, onActivityResult no longer finishes this screen for results other than request 2
     * with result 2.
     */
    private boolean fnish_flag=false;
    /**
     * Output of checkMemory, which first resets it to false, so each merge attempt checks storage
     * again.
     */
    private boolean isMemoryAvailable=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_activity);

        //                for toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon closes only this screen; unlike the back key, it leaves the shared
        // queue filled.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//        end for toolbar

        merge_audiolist = (ListView) findViewById(R.id.merge_list_view);
        addsong = (RelativeLayout) findViewById(R.id.add_button);
        merge = (RelativeLayout) findViewById(R.id.merge_button);
        clear=(RelativeLayout)findViewById(R.id.clear_button);
        // The spinner position picked from this list later indexes
        // StaticVariableClass.use_as_value, so the two are read position by position.
        use_as_list.add(getString(R.string.music_text));
        use_as_list.add(getString(R.string.defoult_ringtone_text));
        use_as_list.add(getString(R.string.defoult_alarm_text));
        use_as_list.add(getString(R.string.defoult_notifcation_text));
        // Resets the use-as choice to the first entry, music, so a choice from an earlier visit
        // does not carry over.
        ListActivity.selected_use_as_list=0;
        // Binds the list view to the shared queue, so songs queued before this screen opened show
        // at once.
        mergeShow();
        AdSettings_local.ShowingAd(MergeActivity.this,106,true,"merge_Activity");
        AdSettings_local.setCounter(322,MergeActivity.this,"merge_two_Activity");

        // Opens ListActivity with request code 2; onActivityResult refreshes the list only when
        // the result code is also 2.
        addsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListActivity.list_onclik = "add";
                Intent addsong = new Intent(MergeActivity.this, ListActivity.class);
                addsong.putExtra("key", "add");
                startActivityForResult(addsong, 2);
            }
        });

        // Empties the shared queue; the adapter was built over this same list object, so notifying
        // it redraws an empty list.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticVariableClass.merge_song_data.clear();
                mergeadapter.notifyDataSetChanged();
            }
        });


        merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least two songs are needed; with zero or one, a centred toast is shown and no
                // dialog opens.
                if (StaticVariableClass.merge_song_data.size() >= 2) {
                    // Clears extensions and the fade choice left from an earlier opening of the
                    // dialog.
                    extension_list.clear();
                    fedin_fedout = "0";

                    final View dialogView = getLayoutInflater().inflate(R.layout.merge_dialog_layout, null);
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder((MergeActivity.this));
                    dialogBuilder.setView(dialogView);
                    // The dialog cannot be dismissed by a tap outside or by back, only by its
                    // Cancel or Ok buttons.
                    dialogBuilder.setCancelable(false);

                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String ext;
                            // The name is read when Ok is pressed, after any edits; surrounding
                            // spaces are trimmed, so "  a " is saved as "a".
                            songname = file_name_input.getText().toString().trim();//edittext file save name

                            RingdroidEditActivity.song_type=null;
                            // The spinner position stored in ListActivity.selected_use_as_list
                            // picks the use-as value for the output.
                            RingdroidEditActivity.song_type=StaticVariableClass.use_as_value[ListActivity.selected_use_as_list];


                            // An empty name shows filename_input_alert; a name starting with '.'
                            // shows filename_special_char_alert; either way nothing is started.
                            if (songname.length()>0) {

                                if (!(songname.charAt(0) == '.')) {

                                    // When the check for songname under "Merged" returns true, a
                                    // confirm dialog opens first and its Ok runs the merge steps;
                                    // otherwise the same steps run at once in the else branch.
                                    if (MainActivity.cheakFileExist("Merged", songname)) {

                                        final Dialog f_name = new Dialog(MergeActivity.this, R.style.CustomStyle);
                                        f_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        f_name.setContentView(R.layout.alert);
                                        Button cf_ok = (Button) f_name.findViewById(R.id.cf_ok);
                                        Button cf_cancel = (Button) f_name.findViewById(R.id.cf_cancel);


                                        cf_ok.setOnClickListener(new View.OnClickListener() {
                                            // Targets API 16 because MediaExtractor, used below,
                                            // is only available from Jelly Bean.
                                            @SuppressLint("NewApi")
                                            @TargetApi(16)
                                            @Override
                                            public void onClick(View v) {
                                                // If space is short, checkMemory shows memoryAlert
                                                // and leaves the flag false, so this click does
                                                // nothing more.
                                                checkMemory();
                                                if (isMemoryAvailable) {
                                                    int sample_ref = 0;
                                                    String ext_ref = "";

                                                    for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {
                                                        String path = StaticVariableClass.merge_song_data.get(i).getSongPath();
                                                        // Takes the text after the last dot: "/m/song.MP3"
                                                        // gives "MP3". With no dot, lastIndexOf is -1, so
                                                        // the whole trimmed path is taken. Because equals is
                                                        // case-sensitive, "mp3" and "MP3" count as
                                                        // different.
                                                        String ext = path.trim().substring(path.trim().lastIndexOf(".") + 1, path.trim().length());
                                                        extension_list.add(ext);
                                                        path_list.add(path);
                                                        // The first song's extension is the reference that
                                                        // every other file must match for the plain "merge"
                                                        // path.
                                                        if (i == 0) {
                                                            ext_ref = ext;
                                                        }

                                                        // Sample rates are read only on Jelly Bean and
                                                        // later; on older versions the comparison loop
                                                        // checks extensions alone.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                            MediaExtractor mex = new MediaExtractor();
                                                            try {
                                                                mex.setDataSource(path);
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                // Only the first track's sample rate is read. If
                                                                // that track has no KEY_SAMPLE_RATE, getInteger
                                                                // throws, the exception is logged, and 0 is
                                                                // stored as this file's rate.
                                                                MediaFormat mf = mex.getTrackFormat(0);
                                                                // Reads the rate for the first song too; if it
                                                                // cannot be read, sample_ref stays 0, and only files
                                                                // that also store 0 then match.
                                                                int sa_r = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                                                sample_rate.add(sa_r);
                                                                if (i == 0) {
                                                                    sample_ref = sa_r;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                sample_rate.add(0);
                                                            }

                                                        }

                                                    }

                                                    // Stops at the first mismatch. With extensions mp3,
                                                    // mp3, wav, ext_cheak turns false at index 2. With
                                                    // rates 44100, 44100, 48000, sample_check turns
                                                    // false at index 2. A file's rate is compared only
                                                    // when its extension matches.
                                                    for (int i = 0; i < extension_list.size(); i++) {
                                                        if (extension_list.get(i).equals(ext_ref)) {
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                                                // sample_rate.get returns an Integer that is unboxed
                                                                // against the int sample_ref, so == compares numbers
                                                                // here, not object identity.
                                                                if (sample_ref == sample_rate.get(i)) {

                                                                } else {
                                                                    sample_check = false;
                                                                    break;
                                                                }

                                                            }

                                                        } else {
                                                            ext_cheak = false;
                                                            break;
                                                        }
                                                    }

                                                    // Same extension, same rate and no fade lets a
                                                    // single stream copy use the concat list; any other
                                                    // case sends the file list to the "dmerge" path
                                                    // instead.
                                                    if (ext_cheak == true && fedin_fedout.equals("0") && sample_check==true) {

                                                        for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {
                                                            String pathname = StaticVariableClass.merge_song_data.get(i).getSongPath();
                                                            if (pathname.contains("'")) {
                                                                Toast.makeText(getApplicationContext(), "contain", Toast.LENGTH_LONG).show();

                                                            }
                                                            // Each song adds one line of the form file '<path>',
                                                            // so /a.mp3 and /b.mp3 give "file '/a.mp3'\nfile
                                                            // '/b.mp3'\n". The single quote marks where each
                                                            // name starts and ends, so a ' inside the path is
                                                            // written as '\'' to close, escape and reopen it.
                                                            finalaudiopath = finalaudiopath + "file '" + pathname.replace("'", "'\\''") + "'" + "\n";
                                                            // Each call rewrites mAudio.txt with the whole text
                                                            // built so far, so after the last song the file
                                                            // holds every line.
                                                            write_file_audio(finalaudiopath);
                                                        }

                                                        // The "filepath" extra names the list file just
                                                        // written, and "mext" carries the shared extension
                                                        // for the output.
                                                        Intent mer = new Intent(MergeActivity.this, servicestart.class);
                                                        mer.putExtra("filepath", "" + set_dir_audio());
                                                        mer.putExtra("song_name", songname);
                                                        mer.putExtra("flag", "merge");
                                                        mer.putExtra("mext", ext_ref);
                                                        mer.putStringArrayListExtra("audiolist", (ArrayList<String>) path_list);
                                                        // From Android O on, services started from here go
                                                        // through startForegroundService; on older versions,
                                                        // plain startService is used.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            startForegroundService(mer);
                                                        } else {
                                                            startService(mer);
                                                        }
                                                        // Once the job is handed off, the path list is
                                                        // replaced and the shared queue cleared, so the next
                                                        // visit starts empty.
                                                        path_list = new ArrayList<>();
                                                        StaticVariableClass.merge_song_data.clear();
                                                        finalaudiopath = null;
                                                        finish();

                                                    } else {

                                                        // The "dmerge" job gets the raw path list, the fade
                                                        // value and the output name; no list file is written
                                                        // for it.
                                                        Intent mer = new Intent(MergeActivity.this, servicestart.class);
                                                        mer.putStringArrayListExtra("audiolist", (ArrayList<String>) path_list);
                                                        mer.putExtra("transition", fedin_fedout);
                                                        mer.putExtra("outputpath", songname);
                                                        mer.putExtra("flag", "dmerge");
                                                        startService(mer);
                                                        path_list = new ArrayList<>();
                                                        StaticVariableClass.merge_song_data.clear();
                                                        finalaudiopath = null;
                                                        finish();
                                                    }
                                                    // Closes the outer merge dialog captured from the Ok
                                                    // handler; finish has already been requested above.
                                                    dialog.dismiss();
                                                }
                                            }
                                        });

                                        // Cancelling the confirm dialog starts nothing; the queue
                                        // and the outer dialog stay as they were.
                                        cf_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                f_name.dismiss();

                                            }
                                        });
                                        f_name.show();

                                    } else {
                                        // No file of that name was reported, so the same storage
                                        // check, probe and dispatch run without asking.
                                        checkMemory();
                                        if (isMemoryAvailable) {
                                            int sample_ref = 0;
                                            String pathname;
                                            String ext_ref = "";

                                            // Here each file's rate is read before its extension;
                                            // both lists still line up by index with the queue.
                                            for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {
                                                pathname = StaticVariableClass.merge_song_data.get(i).getSongPath();

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                                                    MediaExtractor mex = new MediaExtractor();
                                                    try {
                                                        mex.setDataSource(pathname);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        MediaFormat mf = mex.getTrackFormat(0);
                                                        int sa_r = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                                                        sample_rate.add(sa_r);
                                                        if (i == 0) {
                                                            sample_ref = sa_r;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        sample_rate.add(0);
                                                    }

                                                }

                                                ext = pathname.trim().substring(pathname.trim().lastIndexOf(".") + 1, pathname.trim().length());
                                                extension_list.add(ext);
                                                path_list.add(pathname);
                                                if (i == 0) {
                                                    ext_ref = ext;
                                                }
                                            }

                                            // An exception in the comparison, such as an index
                                            // past the end of sample_rate, is logged, and both
                                            // flags keep whatever value they had reached.
                                            try {
                                                for (int i = 0; i < extension_list.size(); i++) {
                                                    if (extension_list.get(i).equals(ext_ref)) {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                            if (sample_ref == sample_rate.get(i)) {
                                                            } else {
                                                                sample_check = false;
                                                                break;
                                                            }
                                                        }

                                                    } else {
                                                        ext_cheak = false;
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (ext_cheak == true && fedin_fedout.equals("0") && sample_check==true) {

                                                for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {

                                                    try {
                                                        pathname = StaticVariableClass.merge_song_data.get(i).getSongPath();

                                                        // A path with a single quote is copied to a new path
                                                        // with each ' replaced by 1, e.g. "/m/it's.mp3"
                                                        // becomes "/m/it1s.mp3", and the list line names the
                                                        // copy. path_list still holds the original path.
                                                        if (pathname.contains("'")) {

                                                            File src = new File(pathname);
                                                            pathname = pathname.replace("'", "1");
                                                            File dest = new File(pathname);
                                                            MainActivity.context.copyFile(src, dest);

                                                        }

                                                        // The path is written without escaping, because any
                                                        // quote was removed by the copy above.
                                                        finalaudiopath = finalaudiopath + "file '" + pathname + "'" + "\n";
                                                        write_file_audio(finalaudiopath);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                Intent merge = new Intent(MergeActivity.this, servicestart.class);
                                                merge.putExtra("filepath", "" + set_dir_audio());
                                                merge.putExtra("song_name", songname);
                                                merge.putExtra("flag", "merge");
                                                merge.putExtra("mext", ext_ref);
                                                merge.putStringArrayListExtra("audiolist", (ArrayList<String>) path_list);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    startForegroundService(merge);
                                                } else {
                                                    startService(merge);
                                                }

                                                path_list = new ArrayList<>();
                                                StaticVariableClass.merge_song_data.clear();
                                                finalaudiopath = null;
                                                finish();

                                            } else {

                                                // Same "dmerge" hand-off as in the confirm branch,
                                                // but on Android O and later it is started as a
                                                // foreground service.
                                                Intent m = new Intent(MergeActivity.this, servicestart.class);
                                                m.putStringArrayListExtra("audiolist", (ArrayList<String>) path_list);
                                                m.putExtra("transition", fedin_fedout);
                                                m.putExtra("outputpath", songname);
                                                m.putExtra("flag", "dmerge");
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    startForegroundService(m);
                                                } else {
                                                    startService(m);
                                                }
                                                path_list = new ArrayList<>();
                                                StaticVariableClass.merge_song_data.clear();
                                                finalaudiopath = null;
                                                // Clears the stored rates on this path so later
                                                // entries are not mixed with these.
                                                sample_rate.clear();
                                                finish();
                                            }
                                            dialog.dismiss();
                                        }
                                    }

                                } else {
                                    Toast.makeText(MergeActivity.this, R.string.filename_special_char_alert, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MergeActivity.this, R.string.filename_input_alert, Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                    // The dialog is shown before its views are wired; the views come from
                    // dialogView, which already exists after inflation.
                    AlertDialog b = dialogBuilder.create();
                    b.show();

                    final ImageView cheak_fedin_fedout = (ImageView) dialogView.findViewById(R.id.merge_transition_cheak);
                    LinearLayout fadein_fadeout = (LinearLayout) dialogView.findViewById(R.id.merge_transition_layout);
                    file_name_input = (EditText) dialogView.findViewById(R.id.merge_filename);
                    // Default output name, replaced below by "<title> Merge" when
                    // ListActivity.s_list is set.
                    file_name_input.setText("Merge");

                    // Toggles the fade: from "0" it opens a confirm dialog whose OK sets "1" and
                    // shows the check icon; from "1" a tap sets "0" and shows the uncheck icon
                    // without a dialog.
                    fadein_fadeout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog f_name = new Dialog(MergeActivity.this, R.style.CustomStyle);
                            f_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            f_name.setContentView(R.layout.fedinalertdialog);
                            Button cf_ok = (Button) f_name.findViewById(R.id.fed_ok);
                            cf_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fedin_fedout = "1";
                                    cheak_fedin_fedout.setImageResource(R.drawable.cheak);
                                    f_name.dismiss();
                                }
                            });
                            if (fedin_fedout.equals("0")) {
                                f_name.show();
                            } else {
                                cheak_fedin_fedout.setImageResource(R.drawable.uncheak);
                                fedin_fedout = "0";
                            }
                        }
                    });


                    // Tapping the name field asks the input method manager to show the soft
                    // keyboard for it.
                    file_name_input.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imm = (InputMethodManager) MergeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(file_name_input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    if (ListActivity.s_list != null) {
                        file_name_input.setText(ListActivity.s_list.getSongTitle() + " "+"Merge");
                    }
                    // Spinner setup runs in a try; on failure it is logged, and the use-as choice
                    // stays at the value set in onCreate.
                    try {
                        s1_useas = (Spinner) dialogView.findViewById(R.id.select_type);
                        CusAdapSpinerUseAs c = new CusAdapSpinerUseAs(MergeActivity.this, R.layout.spinner_rows, use_as_list);
                        s1_useas.setAdapter(c);
                        s1_useas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, @NonNull View view, int position, long id) {
                                // Stores the position as a short in ListActivity's static field;
                                // the merge Ok handler reads it there, and the two icons in the
                                // selected row view are hidden.
                                ListActivity.selected_use_as_list = (short) position;
                                view.findViewById(R.id.spiner_icon).setVisibility(View.GONE);
                                view.findViewById(R.id.icon).setVisibility(View.GONE);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast msg = Toast.makeText(MergeActivity.this, R.string.merge_button_alert_when_click_without_selected, Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.show();
                }
            }
        });


        //on click of a song, remove it from the merge list
        merge_audiolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap removes that song from the queue at once.
                mergeSongSelectionDialog(i);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recreates the adapter over the shared queue whenever this screen pauses.
        mergeShow();
        AdSettings_local.setUnsetBannerAd("onpause",MergeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSettings_local.setUnsetBannerAd("onresume",MergeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdSettings_local.setUnsetBannerAd("ondestroy",MergeActivity.this);
    }

    /**
     * Request 33 with RESULT_OK stores the picked contact Uri in RingdroidEditActivity. Otherwise,
     * if clickon_contact was set, the flag and Uri are cleared, fnish_flag is set and the spinner
     * returns to its first entry. Only request 2 with result 2 refreshes the list. Any other
     * result finishes this screen while fnish_flag is false, so returning from the storage
     * settings opened for request 5 closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            RingdroidEditActivity.contact_uri = data.getData();
        } else {
            if (RingdroidEditActivity.clickon_contact == true) {
                RingdroidEditActivity.clickon_contact = false;
                RingdroidEditActivity.contact_uri = null;
                fnish_flag = true;
                s1_useas.setSelection(0);
            }
        }

        if (requestCode == 2 && resultCode == 2) {
            mergeadapter.notifyDataSetChanged();
            AdSettings_local.ShowingAd(MergeActivity.this,322,false,"merge_two_Activity");

        } else {
            if (!fnish_flag) {
                finish();
                fnish_flag = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the ad, then lets the default back handling run; the shared queue is cleared so
        // the next visit starts empty.
        AdSettings_local.ShowingAd(MergeActivity.this,302,false,"back_mergeActivity");
        super.onBackPressed();
        StaticVariableClass.merge_song_data.clear();
        finish();

    }
    //////////////////////////for all defined funcation////////////////////////////////////////

    void mergeShow() {
        // Builds a new adapter over the shared queue each call; a failure is only logged and the
        // list view keeps its previous adapter.
        try {
            mergeadapter = new MergeAdapter(MergeActivity.this, StaticVariableClass.merge_song_data);
            merge_audiolist.setAdapter(mergeadapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the concat list text to the fixed path from set_dir_audio. FileOutputStream without
     * append truncates any old contents, and getBytes uses the platform default charset. A failure
     * is logged and not reported to the caller, and the stream is closed in finally even when the
     * write fails.
     */
    public static void write_file_audio(String str) {

        Log.e("hiiiii", "hiiiiii");
        Log.d("str=", "file=" + str);
        FileOutputStream fos = null;
        try {
            Log.e("write", "try block111");
            File f = new File(set_dir_audio());
            fos = new FileOutputStream(f);
            f.createNewFile();
            fos.write(str.getBytes());
            fos.flush();

        } catch (Exception e) {
            Log.e("write", "catch block111");
            e.printStackTrace();
        } finally {
            Log.e("write", "finally block111");
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed list-file path in the root of primary external storage, used both when writing and as
     * the "filepath" extra.
     */
    @NonNull
    public static String set_dir_audio() {
        return ("" + Environment.getExternalStorageDirectory() + "/mAudio.txt");
    }

    /**
     * Sets isMemoryAvailable. On the primary-storage path, available blocks times block size is
     * compared with 50 MiB: 12,000 blocks of 4096 bytes give 49,152,000 bytes, which is 46 MiB and
     * too little, so memoryAlert opens. Any exception from StatFs sets the flag to false without
     * an alert.
     */
    private void checkMemory() {
        isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && System.getenv("SECONDARY_STORAGE") != null) {
            // Before KitKat, a secondary card named by SECONDARY_STORAGE is tried first, and
            // primary storage only if the card is short of space. When the variable is unset,
            // only primary storage is checked, as from KitKat on.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String finalSDcardPath = System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Merged";
                File finalSDCard = new File(finalSDcardPath);
                File SDcard = new File(System.getenv("SECONDARY_STORAGE"));
                // The secondary card is compared with 50,000,000 bytes of free space, a little
                // under the 52,428,800 bytes that 50 MiB means on the primary path.
                if (SDcard.getFreeSpace() > 50000000) {
                    isMemoryAvailable = true;
                } else {
                    try {
                        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Both factors are cast to long before multiplying; otherwise 1,000,000
                        // blocks times 4096 bytes, which is 4,096,000,000, would overflow int.
                        long bytesAvailable = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
                        long megAvailable = bytesAvailable / (1024 * 1024);

                        if (megAvailable > 50) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                            memoryAlert();
                        }

                    } catch (Exception e) {
                        isMemoryAvailable = false;
                    }
                }

            }
        } else {

            try {
                // The same check on primary storage: more than 50 whole MiB must be available.
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
                long megAvailable = bytesAvailable / (1024 * 1024);

                if (megAvailable > 50) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }

            } catch (Exception e) {
                isMemoryAvailable = false;
            }
        }
    }


    /**
     * Non-cancelable dialog. "create space" opens the internal storage settings with request 5,
     * and the result of that request finishes this screen unless fnish_flag is set. Cancel only
     * closes the dialog; the merge does not go on, since isMemoryAvailable stays false.
     */
    public void memoryAlert() {
        final Dialog settingsDialog = new Dialog((MergeActivity.this));
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);

        LinearLayout ok = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancel = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myintent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivityForResult(myintent, 5);
                settingsDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });

        settingsDialog.show();
    }


    /**
     * Removes the row at pos from the shared queue with no prompt, then redraws; an out-of-range
     * index is logged and the list is left unchanged.
     */
    void mergeSongSelectionDialog(final int pos) {

        try {
            StaticVariableClass.merge_song_data.remove(pos);
            mergeadapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
