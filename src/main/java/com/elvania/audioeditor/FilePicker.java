/*
 * Lets the user browse device storage and pick an audio file, returning its absolute path to the
 * calling activity under EXTRA_FILE_PATH. onCreate chooses the starting directory from the path
 * saved in File_Share and the accepted extensions from the mode in ListActivity.list_onclik;
 * intent extras can override both. refreshFilesList lists Directory through
 * ExtensionFilenameFilter, sorts the result with FileComparator and refills the shared Files list
 * shown by FilePickerListAdapter. Tapping a folder moves into it and saves it, the back button
 * moves up a level, and tapping a file checks it with MediaPlayer and MediaMetadataRetriever
 * before returning it. Each file row also has an options button that opens a dialog to pick,
 * inspect, share or delete the file; in "add" and "mixing" modes, deleting a file that is already
 * selected elsewhere is refused.
 */
package com.elvania.audioeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.showad.AdSettings_local;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FilePicker extends Activity {
    /**
     * Extra key used two ways: read on entry as the directory to open, and written on the result
     * intent as the absolute path of the chosen file.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_SHOW_HIDDEN_FILES = "show_hidden_files";
    public static final String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";
    /**
     * Static, so the value survives across instances of this activity within the process. onCreate
     * overwrites it each time: on the first creation on API 24 or later it goes from "/" to
     * "/storage", and after that it is read from the path saved in File_Share.
     */
    private static String DEFAULT_INITIAL_DIRECTORY = "/";
    @Nullable
    protected File Directory;
    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the current contents.
     */
    protected ArrayList<File> Files;
    /**
     * After each refresh this refers to the same list object as Files. Row click handlers and the
     * options dialog index into it by row position.
     */
    protected ArrayList<File> Files1;
    protected FilePickerListAdapter Adapter;
    protected boolean ShowHiddenFiles = false;
    /**
     * Stays null if list_onclik matches none of the five modes and no extension extra is given;
     * the filter then accepts every file.
     */
    protected String[] acceptedFileExtensions;
    private Button back_from_file, scan_file;
    private ListView file_listview;
    private TextView no_file, file_dir;
    private View line_up, line_down;
    private File_Share file_share;
    private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    public HashMap<String, Integer> parent_path_map = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_activity);
        AdSettings_local.ShowingAd(FilePicker.this, 128, true, "filePicker_Activity");

        file_listview = (ListView) findViewById(R.id.file_listview);
        back_from_file = (Button) findViewById(R.id.back_from_file);
        scan_file = (Button) findViewById(R.id.scan_file);
        file_share = File_Share.getFile_ShareObject(FilePicker.this);
        file_dir = (TextView) findViewById(R.id.show_dir);
        no_file = (TextView) findViewById(R.id.show_nofile);
        line_up = (View) findViewById(R.id.line_up);
        line_down = (View) findViewById(R.id.line_down);

        // On API 24 or later, a value still at "/" is moved to "/storage", so the first launch
        // does not open the file system root. Otherwise the last directory saved by this activity
        // is reused.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                DEFAULT_INITIAL_DIRECTORY = "/storage";
            } else {
                DEFAULT_INITIAL_DIRECTORY = file_share.getFileDir();
            }
        } else {
            DEFAULT_INITIAL_DIRECTORY = file_share.getFileDir();
        }

        // Each mode sets which extensions are listed ("metadata" allows only mp3) and shows the
        // starting path in the header unless it is the root "/".
        if (ListActivity.list_onclik.equals("trim")) {
            acceptedFileExtensions = new String[]{"mp3", "m4a", "aac", "3gp", "amr","3gpp","wav"};
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                file_dir.setVisibility(View.GONE);
            } else {
                file_dir.setText(DEFAULT_INITIAL_DIRECTORY);
                file_dir.setVisibility(View.VISIBLE);
            }
        } else if (ListActivity.list_onclik.equals("add")) {
            acceptedFileExtensions = new String[]{"mp3", "m4a", "aac", "3gp", "amr","wav","3gpp"};
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                file_dir.setVisibility(View.GONE);
            } else {
                file_dir.setText(DEFAULT_INITIAL_DIRECTORY);
                file_dir.setVisibility(View.VISIBLE);
            }
        } else if (ListActivity.list_onclik.equals("convertformate")) {
            acceptedFileExtensions = new String[]{"mp3", "m4a", "aac", "3gp", "amr","wav","3gpp"};
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                file_dir.setVisibility(View.GONE);
            } else {
                file_dir.setText(DEFAULT_INITIAL_DIRECTORY);
                file_dir.setVisibility(View.VISIBLE);
            }
        } else if (ListActivity.list_onclik.equals("metadata")) {
            acceptedFileExtensions = new String[]{"mp3"};
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                file_dir.setVisibility(View.GONE);
            } else {
                file_dir.setText(DEFAULT_INITIAL_DIRECTORY);
                file_dir.setVisibility(View.VISIBLE);
            }
        } else if (ListActivity.list_onclik.equals("mixing")) {
            acceptedFileExtensions = new String[]{"mp3", "m4a", "aac", "3gp", "amr","wav","3gpp"};
            if (DEFAULT_INITIAL_DIRECTORY.equals("/")) {
                file_dir.setVisibility(View.GONE);
            } else {
                file_dir.setText(DEFAULT_INITIAL_DIRECTORY);
                file_dir.setVisibility(View.VISIBLE);
            }
        }

        // Built before the extras are read, so EXTRA_FILE_PATH, when present, replaces this
        // directory.
        Directory = new File(DEFAULT_INITIAL_DIRECTORY);
        Files = new ArrayList<File>();
        // The adapter holds a reference to Files itself, which is why refreshFilesList mutates
        // that list rather than assigning a new one.
        Adapter = new FilePickerListAdapter(FilePicker.this,Files);
        file_listview.setAdapter(Adapter);

        if (getIntent().hasExtra(EXTRA_FILE_PATH)) {
            Directory = new File(getIntent().getStringExtra(EXTRA_FILE_PATH));
        }
        if (getIntent().hasExtra(EXTRA_SHOW_HIDDEN_FILES)) {
            ShowHiddenFiles = getIntent().getBooleanExtra(EXTRA_SHOW_HIDDEN_FILES, false);
        }
        // A supplied extension list fully replaces the array chosen by mode above.
        if (getIntent().hasExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS)) {
            ArrayList<String> collection = getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
            acceptedFileExtensions = collection.toArray(new String[collection.size()]);
        }

        file_listview.setOnItemClickListener(new ListView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Files1 is already set here because onResume calls refreshFilesList before the
                // list can receive any tap.
                String file_str = Files1.get(position).toString();

                File File;
                // On API 24 or later, tapping the "/storage/emulated" entry opens
                // Environment.getExternalStorageDirectory() in its place.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
                    if (file_str.equals("/storage/emulated")) {
                        File = Environment.getExternalStorageDirectory();
                    } else {
                        File = Files1.get(position);
                    }
                } else {
                    File = Files1.get(position);
                }

                if (File.isFile()) {
                    Intent intent = new Intent();
                    try{
                        String selected_item_path = File.getAbsolutePath();
                        // MediaPlayer.create returns null if the file cannot be opened. The
                        // setVolume call on null then throws, the catch below handles it, and the
                        // corrupted-file message is shown.
                        MediaPlayer player = MediaPlayer.create(FilePicker.this, Uri.parse(selected_item_path));
                        // Playback is muted and started only to read the duration in milliseconds,
                        // after which the player is stopped and released at once.
                        player.setVolume (0, 0);
                        player.start();
                        long duration = player.getDuration();
                        player.stop();
                        player.release();

                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        metaRetriever.setDataSource(File.toString());
                        // If no mime type is found, file_type is null and the contains call below
                        // throws, which again ends in the corrupted-file message.
                        String file_type = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        metaRetriever.release();

                        // A file is accepted only if it lasts more than 500 ms and reports an
                        // audio mime type. For example, a 300 ms clip, or a video whose mime type
                        // is "video/mp4", is rejected.
                        if(duration>500 && file_type.contains("audio")){

                            if (ListActivity.list_onclik.equals("trim")) {
                                String file_path = selected_item_path.trim();
                                // Takes the text after the last dot: "/x/clip.3gpp" gives "3gpp".
                                // With no dot, lastIndexOf gives -1 and the whole path is kept,
                                // which matches nothing in the list. The comparison is
                                // case-sensitive.
                                String extension = file_path.substring(file_path.lastIndexOf(".") + 1,file_path.length());

                                if(extension.equals("3gpp") || extension.equals("3gp")|| extension.equals("mp3")|| extension.equals("aac")|| extension.equals("amr")|| extension.equals("m4a")|| extension.equals("wav")) {
                                    intent.putExtra(EXTRA_FILE_PATH, File.getAbsolutePath());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }else{
                                    Toast.makeText(FilePicker.this,R.string.msg_when_audioformat_not_support, Toast.LENGTH_SHORT).show();
                                }
                            }else if (ListActivity.list_onclik.equals("add")) {
                                intent.putExtra(EXTRA_FILE_PATH, File.getAbsolutePath());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (ListActivity.list_onclik.equals("convertformate")) {
                                intent.putExtra(EXTRA_FILE_PATH, File.getAbsolutePath());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (ListActivity.list_onclik.equals("metadata")) {
                                intent.putExtra(EXTRA_FILE_PATH, File.getAbsolutePath());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (ListActivity.list_onclik.equals("mixing")) {
                                intent.putExtra(EXTRA_FILE_PATH, File.getAbsolutePath());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }else {
                            Toast.makeText(FilePicker.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(FilePicker.this, R.string.crrupted_file_msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Moving into a folder saves it through File_Share, so the next launch starts
                    // here.
                    Directory = File;
                    file_share.saveFileDir(Directory.toString());

                    if(Directory.toString().equals("/")){
                        file_dir.setVisibility(View.GONE);
                    }else{
                        file_dir.setVisibility(View.VISIBLE);
                        file_dir.setText(Directory.toString());
                    }


                    refreshFilesList();
                }
            }
        });

        try{
            back_from_file.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    // getParentFile is null only at the root, and in that case the activity simply
                    // closes.
                    if (Directory.getParentFile() != null) {
                        if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
                            Directory  = Directory.getParentFile();
                            // On API 24 or later, climbing up to "/" does not list the root.
                            // Instead it saves "/storage" as the next start directory and closes.
                            if (Directory.toString().equals("/")) {
                                file_share.saveFileDir("/storage");
                                finish();
                            } else if (Directory.toString().equals("/storage/emulated")) {
                                Directory = new File("/storage");
                                refreshFilesList();
                                file_share.saveFileDir(Directory.toString());
                                if (Directory.toString().equals("/")) {
                                    file_dir.setVisibility(View.GONE);
                                } else {
                                    file_dir.setVisibility(View.VISIBLE);
                                    file_dir.setText(Directory.toString());
                                }
                            } else {
                                refreshFilesList();
                                file_share.saveFileDir(Directory.toString());

                                if (Directory.toString().equals("/")) {
                                    file_dir.setVisibility(View.GONE);
                                } else {
                                    file_dir.setVisibility(View.VISIBLE);
                                    file_dir.setText(Directory.toString());
                                }
                            }
                        } else {
                            // Below API 24, the plain parent is always listed, including "/".
                            Directory  = Directory.getParentFile();
                            refreshFilesList();
                            file_share.saveFileDir(Directory.toString());

                            if(Directory.toString().equals("/")){
                                file_dir.setVisibility(View.GONE);
                            }else{
                                file_dir.setVisibility(View.VISIBLE);
                                file_dir.setText(Directory.toString());
                            }

                        }
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }

        try{
            scan_file.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // Lists the current directory again so that files created or removed since the
                    // last listing show up.
                    refreshFilesList();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Also performs the first listing, since onResume always follows onCreate; this is what
        // makes Files1 non-null before any click.
        refreshFilesList();
        AdSettings_local.setUnsetBannerAd("onresume", FilePicker.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AdSettings_local.setUnsetBannerAd("onpause", FilePicker.this);
        super.onPause();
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
    protected void onDestroy() {
        AdSettings_local.setUnsetBannerAd("ondestroy", FilePicker.this);
        super.onDestroy();
    }

    /**
     * Rebuilds the listing of Directory. It applies the extension filter, drops hidden entries
     * unless ShowHiddenFiles is set, sorts folders first, shows the empty-state views, and then
     * notifies the adapter.
     */
    protected void refreshFilesList() {
        Files.clear();
        ExtensionFilenameFilter filter = new ExtensionFilenameFilter(acceptedFileExtensions);
        // listFiles returns null when Directory is not a readable directory. The list then stays
        // empty and the "no file" message is shown.
        File[] files = Directory.listFiles(filter);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isHidden() || ShowHiddenFiles) {
                    Files.add(file);
                }
            }
            Collections.sort(Files, new FileComparator());
        }
        Files1 = Files;
        // In both branches line_up is hidden; only the empty state shows no_file and line_down.
        if( Files.size()>0){
            no_file.setVisibility(View.GONE);
            line_down.setVisibility(View.GONE);
            line_up.setVisibility(View.GONE);
        }else{
            no_file.setVisibility(View.VISIBLE);
            line_down.setVisibility(View.VISIBLE);
            line_up.setVisibility(View.GONE);
        }

        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        AdSettings_local.ShowingAd(FilePicker.this, 318, false, "back_fileActivity");
        finish();
        super.onBackPressed();
    }

    /**
     * Orders folders before files, then by name ignoring case. For example, folder "Music" comes
     * before file "a.mp3", and "A.mp3" comes before "b.mp3".
     */
    private class FileComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            if (f1 == f2) {
                return 0;
            }
            if (f1.isDirectory() && f2.isFile()) {
                // Show directories above files
                return -1;
            }
            if (f1.isFile() && f2.isDirectory()) {
                // Show files below directories
                return 1;
            }
            // Sort by name alphabetically
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }

    private class ExtensionFilenameFilter implements FilenameFilter {
        private String[] Extensions;

        public ExtensionFilenameFilter(String[] extensions) {
            super();
            Extensions = extensions;
        }

        /**
         * Directories always pass, so the user can keep navigating. Files pass if their name ends
         * with any listed extension: a plain, case-sensitive suffix test with no dot, so
         * "song.mp3" passes and "song.MP3" does not.
         */
        public boolean accept(File dir, @NonNull String filename) {
            if (new File(dir, filename).isDirectory()) {
                // Accept all directory names
                return true;
            }
            if (Extensions != null && Extensions.length > 0) {
                for (int i = 0; i < Extensions.length; i++) {
                    if (filename.endsWith(Extensions[i])) {
                        // The filename ends with the extension
                        return true;
                    }
                }
                // The filename did not match any of the extensions
                return false;
            }
            // No extensions has been set. Accept all file extensions.
            return true;
        }
    }

    /**
     * Renders each entry as a folder or file icon with its name. Rows use the view-holder pattern,
     * and the options button of each row carries its current row position as a tag.
     */
    private class FilePickerListAdapter extends ArrayAdapter<File> {
        private List<File> mObjects;

        public FilePickerListAdapter(@NonNull Context context, @NonNull List<File> objects) {
            super(context, R.layout.file_list_item, android.R.id.text1, objects);
            mObjects = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, ViewGroup parent) {
            FileHolder holder;
            if (view == null) {
                holder = new FileHolder();
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_list_item, parent, false);

                holder.file_picker_up = view.findViewById(R.id.up);
                holder.file_picker_image = view.findViewById(R.id.file_picker_image);
                holder.file_picker_text = view.findViewById(R.id.file_picker_text);

                view.setTag(holder);

                // The listener is attached once per inflated row. Because it reads the position
                // from the tag at click time, it stays correct when the row is recycled for
                // another entry.
                holder.file_picker_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull View v) {
                        listDalogOpration(v);
                    }
                });

            } else {
                holder = (FileHolder) view.getTag();
            }

            // The position tag must be set again on every bind, because recycled rows would
            // otherwise point at their old entry.
            holder.file_picker_up.setTag(position);
            File object = mObjects.get(position);
            // Set single line
            holder.file_picker_text.setSingleLine(true);
            holder.file_picker_text.setText(object.getName());
            // Only files get the options button; folders hide it, so listDalogOpration is reached
            // only for files.
            if (object.isFile()) {
                holder.file_picker_image.setImageResource(R.drawable.song_file);
                if(holder.file_picker_up!=null){
                    holder.file_picker_up.setVisibility(View.VISIBLE);
                }
            } else {
                holder.file_picker_image.setImageResource(R.drawable.song_folder);
                if(holder.file_picker_up!=null){
                    holder.file_picker_up.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * Opens the options dialog for the file at the tapped row position in Files1. It shows the
     * embedded title, or fallback text if there is none or reading fails, and labels the pick row
     * to match the current mode.
     */
    void listDalogOpration(@NonNull View v) {

        final int pos = (int) v.getTag();
        String path = Files1.get(pos).getAbsolutePath();
        final String finalPath = path;
        final Dialog input_dialog_option = new Dialog(FilePicker.this, R.style.CustomStyle);
        input_dialog_option.requestWindowFeature(Window.FEATURE_NO_TITLE);
        input_dialog_option.setContentView(R.layout.input_dialog_option);

        LinearLayout edit = input_dialog_option.findViewById(R.id.list_dialog_edit);
        LinearLayout details = input_dialog_option.findViewById(R.id.list_dialog_detail_info);
        LinearLayout share = input_dialog_option.findViewById(R.id.list_dialog_share);
        LinearLayout delete = input_dialog_option.findViewById(R.id.list_dialog_delete);
        ImageView icons = input_dialog_option.findViewById(R.id.list_option_icon);
        TextView edit_name = input_dialog_option.findViewById(R.id.list_option_name);
        TextView song_name = input_dialog_option.findViewById(R.id.list_dialog_title);

        try{
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            String file_title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            metaRetriever.release();
            if(file_title!=null) {
                song_name.setText(""+file_title);
            }else{
                song_name.setText("Unknown Titte");
            }
        }catch (Exception e){
            song_name.setText("Unknown Titte");
        }

        if (ListActivity.list_onclik.equals("trim")) {
            icons.setImageResource(R.drawable.d_trim);
            edit_name.setText(R.string.main_activity_trim_button);
        } else if (ListActivity.list_onclik.equals("add")) {
            icons.setImageResource(R.drawable.d_merge);
            edit_name.setText(R.string.add_audio_button_text);
        } else if (ListActivity.list_onclik.equals("convertformate")) {
            icons.setImageResource(R.drawable.d_convert);
            edit_name.setText(R.string.main_activity_convert_button);
        } else if (ListActivity.list_onclik.equals("metadata")) {
            icons.setImageResource(R.drawable.d_tag);
            edit_name.setText(R.string.main_activity_tag_button);
        } else if (ListActivity.list_onclik.equals("mixing")) {
            icons.setImageResource(R.drawable.d_mix);
            edit_name.setText(R.string.main_activity_mix_button);
        }

        try {
            // Picking from this dialog returns the path directly. Unlike a row tap, it skips the
            // duration and mime-type checks.
            edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FILE_PATH, finalPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            details.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The options dialog is dismissed before the details dialog opens, so only one
                    // dialog is visible.
                    input_dialog_option.dismiss();
                    detailDialog(finalPath, pos);

                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    input_dialog_option.dismiss();
                    File file = new File(finalPath.toString());
                    // Shares the file as a file URI through a chooser, with the generic audio mime
                    // type.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(intent, "Share to"));
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    input_dialog_option.dismiss();

                    if (ListActivity.list_onclik.equals("mixing")) {
                        String file_path = finalPath;
                        // Known storage-root prefixes are replaced by "/" so that differently
                        // rooted paths to the same file can be compared by substring. For example,
                        // "/storage/emulated/0/Music/a.mp3" becomes "/Music/a.mp3", which is
                        // contained in a stored "/sdcard/Music/a.mp3".
                        String[] audio_type = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};

                        for (int p = 0; p < audio_type.length; p++) {
                            if (finalPath.contains(audio_type[p]) ) {
                                file_path = file_path.replace(audio_type[p], "/");
                            }
                        }

                        // Deletion is refused if the file is the first or the second track
                        // currently selected for mixing.
                        if (ListActivity.mixfirst_obj != null && ListActivity.mixfirst_obj.getSongPath().contains(file_path)) {
                            Toast.makeText(FilePicker.this, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG).show();
                        } else if (ListActivity.mixsecond_obj != null && ListActivity.mixsecond_obj.getSongPath().contains(file_path)) {
                            Toast.makeText(FilePicker.this, R.string.slect_mix_after_delete_alert, Toast.LENGTH_LONG).show();
                        } else {
                            deleteSelectedSong(finalPath);
                        }
                    } else if (ListActivity.list_onclik.equals("add")) {
                        boolean del_audio = true;
                        String file_path = finalPath;
                        String[] audio_type = {"/storage/emulated/legacy/", "/storage/emulated/0/", "/storage/sdcard0/", "/sdcard/"};

                        for (int p = 0; p < audio_type.length; p++) {
                            if (finalPath.contains(audio_type[p]) ) {
                                file_path = file_path.replace(audio_type[p], "/");
                            }
                        }

                        // In "add" mode, the first entry of merge_song_data whose path contains
                        // the normalized path blocks the deletion and stops the scan.
                        for (int i = 0; i < StaticVariableClass.merge_song_data.size(); i++) {
                            if (StaticVariableClass.merge_song_data.get(i).getSongPath().contains(file_path)) {
                                del_audio = false;
                                Toast.makeText(FilePicker.this, R.string.slect_merge_after_delete_alert, Toast.LENGTH_LONG).show();
                                break;
                            }
                        }

                        if (del_audio) {
                            deleteSelectedSong(finalPath);
                        }
                    }else {
                        // Other modes delete with no check against files selected elsewhere.
                        deleteSelectedSong(finalPath);
                    }
                }
            });
            input_dialog_option.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows title, extension, size and path of the file. The dialog is shown first and its text
     * fields are filled afterwards.
     */
    void detailDialog(@NonNull String path, int position) {
        File file = new File(path);

        final Dialog dialog = new Dialog(FilePicker.this, R.style.CustomStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_detail);
        dialog.show();

        TextView song_title = (TextView) dialog.findViewById(R.id.dialog_file_title);
        TextView file_type = (TextView) dialog.findViewById(R.id.dialog_file_type);
        TextView file_size = (TextView) dialog.findViewById(R.id.dialog_file_size);
        TextView file_path = (TextView) dialog.findViewById(R.id.dialog_file_path);
        String path_str = path.trim();

        // As for picking, the type is the text after the last dot, or the whole path if there is
        // no dot.
        String extension = path_str.substring(path_str.lastIndexOf(".") + 1, path_str.length());

        try{
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            String file_title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            metaRetriever.release();
            if(file_title!=null) {
                song_title.setText("Title: " + file_title);
            }else{
                song_title.setText("Title: Unknown Titte");
            }
        }catch (Exception e){
            song_title.setText("Title: Unknown Titte");
        }

        // The size text comes entirely from StaticVariableClass.audioFileSizeInMb.
        file_size.setText("Size: " + StaticVariableClass.audioFileSizeInMb(file));
        file_type.setText("Type: " + extension);
        file_path.setText("Path: " + path);
    }

    /**
     * Asks for confirmation before deleting. Only the yes button deletes, through
     * StaticVariableClass.testDeleteFile, and it then lists the directory again so the removed row
     * disappears.
     */
    void deleteSelectedSong(String path) {

        final Dialog dialog = new Dialog(FilePicker.this, R.style.CustomStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_delete_alert);

        Button yes_btn = (Button) dialog.findViewById(R.id.cf_ok);
        Button no_btn = (Button) dialog.findViewById(R.id.cf_cancel);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StaticVariableClass.testDeleteFile(FilePicker.this, path);
                // Refreshing right after the delete updates Files1 as well, so later row positions
                // match the new list.
                refreshFilesList();
                dialog.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
