/*
 * Lets the user edit the tags of the track held in ListActivity.metadata_obj and passes the edited
 * values to the servicestart service. onCreate fills the text fields from MediaMetadataRetriever,
 * falling back to metadata_obj values, and previews any embedded picture. The gallery picker
 * returns through onActivityResult, which decodes, rotates and saves a 250x250 JPEG and keeps its
 * path in imageuri. The done icon first runs checkMemory, which sets isMemoryAvailable; only when
 * that is true does it pack every field, imageuri and the audio path into intent extras, start the
 * service and close both this screen and ListActivity.list_refrence. Static helpers handle sampled
 * decoding, scaling and EXIF rotation.
 */
package com.elvania.audioeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvania.ffmpeg.servicestart;
import com.elvania.showad.AdSettings_local;
import com.elvania.waveformseekbar.RingdroidEditActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

@SuppressWarnings("ALL")
public class MetaInputActivity extends AppCompatActivity {

    /**
     * Editable tag fields, prefilled in onCreate; the done handler reads their current text into
     * intent extras.
     */
    EditText title, artist, albume, genre, composer, year, trackno, diskno;

    ImageView imageViewDone ;
    Button select_emage, remove_image, save, cancel;
    ImageView albumeart_image;
    /**
     * Path of the album art to send. Empty means nothing was picked, so the done handler falls
     * back to the album's art or MainActivity.getpnpath(); the remove button resets it to empty.
     */
    String imageuri = "";
    /**
     * Request code for the gallery pick; onActivityResult acts on no other code.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Embedded picture bytes read in onCreate; null when the file has none.
     */
    private byte[] art;
    private MediaMetadataRetriever metaRetriver;
    /**
     * Written by checkMemory and read straight after it by the done handler; it starts false on
     * every check.
     */
    private boolean isMemoryAvailable;
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FORESLASH = "/";
    private Toolbar toolbar;
    /**
     * Static reference to the latest instance, assigned near the end of onCreate once the fields
     * are filled.
     */
    public static Context meta_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metadata_input);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageViewDone = (ImageView)findViewById(R.id.meta_done);

        title = (EditText) findViewById(R.id.meta_title);
        artist = (EditText) findViewById(R.id.meta_artist);
        albume = (EditText) findViewById(R.id.meta_albume);
        genre = (EditText) findViewById(R.id.meta_gemre);
        composer = (EditText) findViewById(R.id.meta_composer);
        year = (EditText) findViewById(R.id.meta_year);
        trackno = (EditText) findViewById(R.id.meta_trackno);
        diskno = (EditText) findViewById(R.id.meta_diskno);

        select_emage = (Button) findViewById(R.id.select_image);
        remove_image = (Button) findViewById(R.id.remove_emage);
        save = (Button) findViewById(R.id.metadata_save);
        cancel = (Button) findViewById(R.id.metadata_cancel);
        albumeart_image = (ImageView) findViewById(R.id.album_art_image);

        // Any exception from MainActivity.saveAs() is ignored so the screen still opens.
        try{MainActivity.saveAs();}catch (Exception e){}

        AdSettings_local.ShowingAd(this, 114, false, "meta_Activity");
        int Rand;
        // nextInt(2) yields 0 or 1, and every branch below makes the same banner call on
        // R.id.MainadView.
        Rand = new Random().nextInt(2);

        if (Rand == 0) {
            AdSettings_local.show_bannerAdd(this, "meta_Activity", (AdView) findViewById(R.id.MainadView));
        } else if (Rand == 1) {
            AdSettings_local.show_bannerAdd(this, "meta_Activity", (AdView) findViewById(R.id.MainadView));
        }else
        {
            AdSettings_local.show_bannerAdd(this, "meta_Activity", (AdView) findViewById(R.id.MainadView));
        }

        // A failure to open the song path is swallowed here; if a later extraction then throws,
        // the outer catch below releases the retriever and fills artist and album from
        // metadata_obj instead.
        try {
            metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(ListActivity.metadata_obj.getSongPath());
        } catch (Exception e){}
        try
        {
                    // Titles of 20 or more characters are cut to their first 20, so a 25-character
                    // title shows only characters 0 to 19.
                    if(ListActivity.metadata_obj.getSongTitle().length()<20)
                        title.setText(ListActivity.metadata_obj.getSongTitle());
                    else
                        title.setText(ListActivity.metadata_obj.getSongTitle().substring(0,20));

                    // Artist and album prefer the file's tags and use metadata_obj only when the
                    // tag is null; genre, composer and year stay blank when the tag is absent.
                    if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)!=null){
                        artist.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_ARTIST));}
                    else
                        artist.setText(ListActivity.metadata_obj.getSongArtist());
                    if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)!=null){
                        albume.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_ALBUM));}
                    else
                        albume.setText(ListActivity.metadata_obj.getSongAlbum());

                    if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)!=null)
                        genre.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_GENRE));

                    if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER)!=null)
                        composer.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_COMPOSER));

                    if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)!=null)
                        year.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_YEAR));


                    // If reading the track number throws, metadata_obj's track number is used; a
                    // null result just leaves the field blank.
                    try{
                        if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)!=null)
                            trackno.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_CD_TRACK_NUMBER));}
                    catch (Exception e){trackno.setText(ListActivity.metadata_obj.getSongTrackNo());}

                   try{

                        // A missing disc number shows as "1".
                        if(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)!=null)
                            diskno.setText(""+metaRetriver.extractMetadata(MediaMetadataRetriever.
                                METADATA_KEY_DISC_NUMBER));
                        else
                        {
                            diskno.setText("1");
                        }
                     }catch (Exception e){}

                    // With no embedded picture, art is null and art.length throws; the catch keeps
                    // the preview empty and lets setup continue.
                    try{
                        art = metaRetriver.getEmbeddedPicture();
                        Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                        albumeart_image.setImageBitmap(songImage);
                    }catch (Exception e)
                    {
                    }
                    // Released on the success path; the outer catch releases it on the failure
                    // path.
                    metaRetriver.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                metaRetriver.release();
                artist.setText(""+ListActivity.metadata_obj.getSongArtist());
                albume.setText(""+ListActivity.metadata_obj.getSongAlbum());
                }catch (Exception r){}
        }
        meta_context = this;

        imageViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkMemory may open memoryAlert; nothing is sent unless it leaves
                // isMemoryAvailable true.
                checkMemory();
                if(isMemoryAvailable)
                {
                    try{
                        Intent intent = new Intent(MetaInputActivity.this, servicestart.class);
                        // A "1" is appended to the album name, so "Rock" is sent as "Rock1" and an
                        // empty field as "unknown1".
                        if (albume.getText().toString() != null && !albume.getText().toString().equals(""))
                            intent.putExtra("albumname", "" + albume.getText().toString() + "" + "1");
                        else
                            intent.putExtra("albumname", "" + "unknown" + "" + "1");

                        if (title.getText().toString() != null) {
                            String title1 = title.getText().toString();

                            // When MainActivity.cheakFileExist reports that this title already
                            // exists under "MetadataChanged", the current time in milliseconds is
                            // appended, so "Song" is sent as "Song" followed by those digits.
                            if (MainActivity.cheakFileExist("MetadataChanged",title1))
                                title1 = title1 + System.currentTimeMillis();
                            intent.putExtra("title", "" + title1);
                        } else intent.putExtra("title", ListActivity.metadata_obj.getSongTitle());

                        if (artist.getText().toString() != null)
                            intent.putExtra("artistname", "" + artist.getText().toString());
                        else intent.putExtra("artistname", "" + "unknown");

                        if (genre.getText().toString() != null)
                            intent.putExtra("genere", "" + genre.getText().toString());
                        else
                            intent.putExtra("genere", "" + "unknown");

                        if (composer.getText().toString() != null)
                            intent.putExtra("composer", "" + composer.getText().toString());
                        else intent.putExtra("composer", "" + "unknown");

                        if (year.getText().toString() != null)
                            intent.putExtra("year", "" + year.getText().toString());
                        else intent.putExtra("year", "" + "2016");

                        if (trackno.getText().toString() != null)
                            intent.putExtra("track", "" + trackno.getText().toString());
                        else
                            intent.putExtra("track", "" + "1");

                        if (diskno.getText().toString() != null)
                            intent.putExtra("disk", "" + diskno.getText().toString());
                        else
                            intent.putExtra("disk", "" + "1");

                        // With no picked image, the album art from Track.getAlbumart is saved as a
                        // JPEG through SaveImage and its path is sent; if the album has no art,
                        // MainActivity.getpnpath() is sent instead.
                        if (imageuri.equals("")) {
                            if (Track.getAlbumart(ListActivity.metadata_obj.getAlbumId()) == null) {
                                imageuri = MainActivity.getpnpath();
                                intent.putExtra("imageurl", imageuri);
                            } else {
                                Bitmap rotated_bitmap = Track.getAlbumart(ListActivity.metadata_obj.getAlbumId());
                                imageuri = SaveImage(rotated_bitmap, 1);
                                // The media scan of the saved file is requested four times.
                                for (int x = 0; x < 4; x++)
                                    scanMediaCard(imageuri);
                                intent.putExtra("imageurl", "" + imageuri);
                            }
                        } else
                            intent.putExtra("imageurl", "" + imageuri);

                        intent.putExtra("audiopath", ListActivity.metadata_obj.getSongPath());
                        intent.putExtra("flag", "changemetadata");
                        // The service starts only when a song path exists. From API 26,
                        // startForegroundService is used, which requires the started service to
                        // call startForeground promptly.
                        if (ListActivity.metadata_obj != null && ListActivity.metadata_obj.getSongPath() != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                        }
                    // After the request, song_type is cleared, the list screen is closed if
                    // present, and then this screen finishes.
                    RingdroidEditActivity.song_type = null;
                    try {
                        if(ListActivity.list_refrence!=null)
                            ListActivity.list_refrence.finish();
                    }catch (Exception e){e.printStackTrace();}
                    // Any exception while building or starting the request shows crrupted_file_msg
                    // and still closes the screen.
                    finish();}catch (Exception e){
                        Toast.makeText(MetaInputActivity.this, R.string.crrupted_file_msg,Toast.LENGTH_LONG).show();
                        finish();
                        e.printStackTrace();}

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the gallery with RESULT_LOAD_IMAGE; the chosen image arrives in onActivityResult.
        select_emage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);}
                catch (Exception e){e.printStackTrace();}
            }
        });
        remove_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing imageuri makes the done handler fall back to the album's own art.
                imageuri = "";
                albumeart_image.setImageDrawable(null);
            }
        });
    }
    /**
     * Parameters are height then width, and each axis is scaled separately, so the aspect ratio is
     * not kept: 500x250 resized to (250, 250) uses scaleWidth 0.5 and scaleHeight 1.0.
     */
    public static Bitmap getResizedBitmap( @NonNull Bitmap bM, int newHeight, int newWidth) {
        int width = bM.getWidth();
        int height = bM.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bM, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback passes its own stage name so the banner is resumed, paused or
        // torn down to match.
        AdSettings_local.setUnsetBannerAd("onresume", MetaInputActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSettings_local.setUnsetBannerAd("onpause", MetaInputActivity.this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdSettings_local.setUnsetBannerAd("ondestroy", MetaInputActivity.this);
    }

    /**
     * Requests a media scan of one path through MainActivity.context; the completion callback does
     * nothing and any exception is swallowed.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(MainActivity.context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {    }
            });
        } catch (Exception e) { }
    }
    @Override
    public void onBackPressed() {
        // The ad call runs before super so it happens before the back press closes the screen.
        AdSettings_local.ShowingAd(this, 308, false, "back_metaActivity");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful gallery pick with returned data is handled.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // If the cursor is null, getColumnIndex throws inside the inner try and the
                // exception is silently swallowed.
                if (cursor != null && cursor.getCount() > 0)
                    cursor.moveToFirst();
                try {

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imageuri = cursor.getString(columnIndex);
                    cursor.close();
                    // Decodes with sampling to limit memory, scales to exactly 250x250, then
                    // rotates by the EXIF angle. Rotating a square keeps it at 250x250. The result
                    // is saved, and imageuri is replaced by the saved JPEG's path.
                    Bitmap bitmap = decodeSampledBitmapFromPath(imageuri, 250, 250);
                    Matrix matrix = new Matrix();
                    int angel = getExifOrientation(imageuri);
                    matrix.postRotate(angel);
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
                    Bitmap rotated_bitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);
                    imageuri = SaveImage(rotated_bitmap, 1);
                    // The bitmap is already 250x250, so this resize keeps its size.
                    albumeart_image.setImageBitmap(getResizedBitmap(rotated_bitmap, 250, 250));
                } catch (Exception e) { }
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    public static Uri resIdToUri(@NonNull Context context, int resId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FORESLASH + resId);
    }

    @NonNull
    private String SaveImage(@NonNull Bitmap finalBitmap, long song_id) {
        // Images go to the hidden ".videdit" folder at the external storage root; the result of
        // mkdirs is not checked.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/.videdit");
        if (!myDir.exists())
        {myDir.mkdirs();}
        // The name is "Image" plus song_id + 1. Both callers in this class pass 1, so the file is
        // always Image2.jpg and each save overwrites the previous one.
        String fname = "Image" + (song_id + Long.valueOf(1));
        try {
            File file = new File(myDir, fname + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is returned even when writing failed, because the catch only logs.
        return "" + root + "/.videdit" + "/Image" + (song_id + Long.valueOf(1)) + ".jpg";
    }

    /**
     * Maps EXIF rotate tags to 90, 180 or 270 degrees. An unreadable file, a missing tag, or any
     * other orientation value such as a flip returns 0.
     */
    public static int getExifOrientation(String src)  {
        ExifInterface exif = null;
        @SuppressWarnings("UnusedAssignment") int orientation=0;
        try {
            exif = new ExifInterface(src);
        } catch (IOException e) {
        }

        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Decoding runs in two passes: the bounds-only pass fills outWidth and outHeight without
     * allocating pixels, so calculateInSampleSize can pick a factor before the real decode.
     */
    public static Bitmap decodeSampledBitmapFromPath(String pathname, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathname, options);

    }
    /**
     * With no dimension over the request the factor stays 1; 200x200 against 250x250 gives 1. When
     * width exceeds height, the ratio is taken from height, so 1000x800 against 250x250 gives
     * round(800/250) = round(3.2) = 3.
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    private void checkMemory()
   {isMemoryAvailable = false;
        // Below API 19 the secondary volume is tried first, with a limit of 30000000 bytes. If
        // SECONDARY_STORAGE is unset, only primary storage is checked, as from API 19 on.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT && System.getenv("SECONDARY_STORAGE")!=null)
        {
            if(System.getenv("SECONDARY_STORAGE")!=null)
            {
                String dir = System.getenv("SECONDARY_STORAGE")+"/AudioEditor/MetadataChanged";
                File ext_filepath = new File(dir);

                File external_file = new File(System.getenv("SECONDARY_STORAGE"));
                // On the secondary volume the limit is 30000000 raw bytes. If there is not enough
                // space there, primary storage is checked against 30 MB.
                long free_memory = external_file.getFreeSpace();
                if(free_memory>30000000)
                    isMemoryAvailable =true;
                else {
                    try {
                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // The long cast makes the multiplication 64-bit, and integer division
                        // truncates: 10000 blocks of 4096 bytes is 40960000 bytes, giving 39 MB,
                        // which passes the greater-than-30 test.
                        long megAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576L;
                        if(megAvailable>30)
                            isMemoryAvailable =true;
                        else {
                            isMemoryAvailable =false;
                            memoryAlert();
                        }
                    } catch (Exception e) {isMemoryAvailable = false;}
                }

            }}
        else
        {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long megAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576L;
                if(megAvailable>30)
                    isMemoryAvailable =true;
                else {
                    isMemoryAvailable =false;
                    memoryAlert();
                }
            } catch (Exception e) {isMemoryAvailable = false;}
        }
    }
    /**
     * Shows a dialog telling the user that storage is low, with an option to open the storage settings.
     */
    public void memoryAlert(){
        final Dialog settingsDialog = new Dialog(this);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog cannot be cancelled, back presses and outside touches leave it open;
        // only the two layouts dismiss it.
        settingsDialog.setCancelable(false);
        settingsDialog.setContentView(R.layout.memory_alert_dialog);
        final LinearLayout layout = (LinearLayout) settingsDialog.findViewById(R.id.create_space);
        LinearLayout cancel_memory_aleart = (LinearLayout) settingsDialog.findViewById(R.id.cancel_memory_aleart);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                // Request code 5 is not handled in onActivityResult, so returning from the
                // settings screen changes nothing here.
                startActivityForResult(i,5);
                settingsDialog.dismiss();
            }
        });

        cancel_memory_aleart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog.show();
    }

}
