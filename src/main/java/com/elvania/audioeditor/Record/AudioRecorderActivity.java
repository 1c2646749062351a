/*
 * Records microphone audio into a WAV file and returns its path to the caller as the activity
 * result. onCreate builds a plain OmRecorder through setupRecorder, and the skip-silence checkbox
 * swaps it for a silence-aware one built by setupNoiseRecorder. Both write to the path from
 * file(), which stays the same for the activity's lifetime because recordingFile is fixed once.
 * The record button toggles between start and stop through isRecording, and the pause button
 * toggles pause and resume. Stopping, from either the record button or the done icon, checks the
 * file's duration before returning RESULT_OK and finishing, and the checkbox is disabled while a
 * take runs so the recorder cannot be swapped mid-recording.
 */
package com.elvania.audioeditor.Record;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvania.audioeditor.R;

import java.io.File;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;
import omrecorder.WriteAction;

public class AudioRecorderActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Chronometer chronometer = null;
    private boolean isRecording = false;
    /**
     * Built once when the activity object is constructed ("Recording" plus the millisecond clock),
     * so every recorder and every file() call in this instance targets the same WAV name.
     */
    private String recordingFile = "Recording" + System.currentTimeMillis();
    private int clickCount = 0;
    private Button pauseResumeButton;
    Recorder recorder;
    CheckBox skipSilence;
    Button recordButton;
    private ImageView recorderDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        setSupportedToolBar();
        // The default recorder is the one without silence detection; it exists before any view is
        // wired, so the listeners below can always reach it.
        setupRecorder();
        skipSilence=findViewById(R.id.skipSilence);
        recorderDone=findViewById(R.id.record_done);
        recorderDone.setVisibility(View.GONE);
        recorderDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop-and-verify flow as the record button's stop branch, except the path
                // goes under the "audioUrl" extra rather than "file_path", and isRecording is not
                // flipped here.
                recordButton.setBackgroundResource(R.drawable.ic_microphone);
                // A failure to stop is only printed, so the duration check below still runs
                // against whatever was written.
                try {
                    recorder.stopRecording();
                    chronometer.stop();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                skipSilence.setEnabled(true);

                try {
                    MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                    retriever.setDataSource(file().getPath());
                    // The duration metadata is in milliseconds: a 2500 ms take passes and returns
                    // the path, while an 80 ms take shows the toast; missing metadata makes
                    // parseLong throw, which lands in the catch below.
                    if (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) > 100) {
                        // Reuses the launching Intent as the result, so the caller gets its own
                        // extras back plus the recorded path.
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("audioUrl", file().getPath());
                        setResult(RESULT_OK, returnIntent);
                        // to get out of it after recoding
                        finish();
                    }

                    else {
                        Toast.makeText(AudioRecorderActivity.this, "Something went wrong, Pl try again!", Toast.LENGTH_SHORT).show();

                    }
                    retriever.release();

                }
                catch (Exception e){

                    e.printStackTrace();
                    Toast.makeText(AudioRecorderActivity.this, "Something went wrong, Pl try again!", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Each toggle builds a new recorder pointed at the same file(); the checkbox can only
        // change while not recording, because starting disables it.
        skipSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    setupNoiseRecorder();
                }
                else {
                    setupRecorder();
                }
            }
        });

        recordButton=findViewById(R.id.recordButton);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording) {
                    recordButton.setBackgroundResource(R.drawable.ic_stop);
                    try {
                        // The chronometer view is looked up lazily on the first start and then
                        // kept in the field.
                        if(chronometer == null){
                            chronometer = (Chronometer) findViewById(R.id.chronometer);
                        }
                        // Resetting the base to the current elapsed time makes the display count
                        // from 0:00 for each new take.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        recorder.startRecording();
                        skipSilence.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    // Stop branch: reset the icon, stop the recorder and clock, then validate the
                    // file before handing it back.
                    recordButton.setBackgroundResource(R.drawable.ic_microphone);
                    try {
                        recorder.stopRecording();
                        chronometer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    skipSilence.setEnabled(true);

                    try {
                        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                        retriever.setDataSource(file().getPath());
                        if (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) > 100) {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("file_path", file().getPath());
                            setResult(RESULT_OK, returnIntent);
                            // to get out of it after recoding
                            finish();
                        }

                        else {
                            Toast.makeText(AudioRecorderActivity.this, "Something went wrong, Pl try again!", Toast.LENGTH_SHORT).show();

                        }
                        retriever.release();

                    }
                    catch (Exception e){

                        e.printStackTrace();
                        Toast.makeText(AudioRecorderActivity.this, "Something went wrong, Pl try again!", Toast.LENGTH_SHORT).show();

                    }
                }
                // Flipped after either branch, even when start or stop threw, so the next tap
                // always takes the opposite branch.
                isRecording = !isRecording;
            }
        });
        pauseResumeButton=findViewById(R.id.pauseResumeButton);
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            // Pause state lives inside this listener, separately from isRecording, and flips on
            // every tap while a recorder is set.
            boolean isPaused=false;

            @Override
            public void onClick(View view) {
                if (recorder==null){

                    Toast.makeText(AudioRecorderActivity.this, "Please start recording first!", Toast.LENGTH_SHORT).show();

                }
                else {
                    if (!isPaused) {

                        pauseResumeButton.setText("Resume");
                        recorder.pauseRecording();
                        pauseResumeButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 100);
                    } else {
                        pauseResumeButton.setText("Pause");
                        recorder.resumeRecording();
                    }
                    isPaused = !isPaused;
                }
            }
        });

    }

    /**
     * Up navigation stops any recording, ignoring errors, and finishes without calling setResult,
     * so the caller receives Android's default canceled result.
     */
    private void setSupportedToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    recorder.stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Plain transport: every pulled chunk is written to the WAV at file(), and the per-chunk
     * callback does nothing.
     */
    private void setupRecorder() {

        recorder = OmRecorder.wav(
                new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {

                    }
                }), file());

    }
    /**
     * Silence-aware transport using WriteAction.Default; each reported silence length is logged
     * and shown as a toast, and 200 is passed as the final transport argument.
     */
    private void setupNoiseRecorder() {

        recorder = OmRecorder.wav(
                new PullTransport.Noise(mic(),
                        new PullTransport.OnAudioChunkPulledListener() {
                            @Override
                            public void onAudioChunkPulled(AudioChunk audioChunk) {
                            }
                        }, new WriteAction.Default(), new Recorder.OnSilenceListener() {
                    @Override
                    public void onSilence(long silenceTime) {
                        Log.e("silenceTime", String.valueOf(silenceTime));
                        Toast.makeText(AudioRecorderActivity.this, "silence of " + silenceTime + " detected", Toast.LENGTH_SHORT).show();
                    }
                }, 200
                ), file());
    }

    /**
     * Each call creates a new 44100 Hz, mono, 16-bit PCM source on the device microphone, so every
     * recorder gets its own source.
     */
    private PullableSource mic() {
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }


    @NonNull
    private File file() {
        // Picks the output directory, creating it if needed; only devices below KitKat consider
        // SECONDARY_STORAGE.
        File directory ;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The secondary volume is used only when the environment variable is set and has
            // enough free space.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                directory = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/Recordings");

                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long secondary_free_space = secondaryStorage.getFreeSpace();
                // Below 150,000,000 bytes free on the secondary volume, the code falls back to
                // primary external storage.
                if (secondary_free_space < 150000000) {

                    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings");

                    if (!directory.exists())
                        directory.mkdirs();
                }

                else if (!directory.exists()) {
                    // If the secondary directory cannot be created, it also falls back to primary
                    // external storage.
                    if (!directory.mkdirs()) {

                        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings");

                        if (!directory.exists())
                            directory.mkdirs();
                    }
                }
            }

            else {

                directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings");

                if (!directory.exists())
                    directory.mkdirs();
            }
        }

        else {

            // On KitKat and later, the primary external storage directory is always used.
            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/Recordings");

            if (!directory.exists())
                directory.mkdirs();
        }


        // The File is returned whether or not mkdirs succeeded; the name comes from the fixed
        // recordingFile plus ".wav".
        return new File(directory, recordingFile + ".wav");
    }





}
