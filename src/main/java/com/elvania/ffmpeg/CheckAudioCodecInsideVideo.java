/*
 * Finds out which audio codec a video file holds by copying its first five seconds of audio,
 * without re-encoding, into temporary files of guessed audio types, and reporting the first type
 * that works. onStartCommand looks up the pid of a running service whose process name contains
 * "video_audio_codec", reads the video path from the intent, and picks a probe method by the file
 * extension. Each probe runs NativeKit on a new thread with ffmpeg-style arguments, trying one to
 * three output extensions in a fixed order. The outcome goes out through sendBroadCast, which
 * broadcasts the status and extension, kills the recorded pid and stops AudioCutProcess.
 * getAudioPath supplies timestamp-named output files in an AudioEditor/.Temp folder.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * A started, not bound, service whose fields carry state from onStartCommand into the probe
 * threads. The threads get the video path as a parameter but read process_id from the field only
 * when they broadcast, so a later start that changes it affects a probe still running.
 */
public class CheckAudioCodecInsideVideo extends Service {

    /**
     * Set from the "videopath" extra and kept across starts, so a start with a null intent reuses
     * the last path.
     */
    private String videoInputPath = null;
    /**
     * Text after the last dot of the trimmed path. The dispatch in onStartCommand compares it
     * without regard to case.
     */
    private String videoExtension = null;
    /**
     * Pid handed to sendBroadCast for killing. It stays 0 until a matching running service is
     * found, and it keeps an older value when a later start finds none.
     */
    private int process_id = 0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services. When several process names contain
        // "video_audio_codec", the last one in the list wins because the loop never breaks.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("video_audio_codec")) {
                process_id = services.get(i).pid;
            }
        }

        // With a null intent both fields keep whatever values an earlier start left in them.
        if (intent != null) {

            videoInputPath = intent.getStringExtra("videopath");
            // For " /sdcard/a.b/clip.MKV " the last dot of the trimmed path comes just before
            // "MKV", which becomes the extension. A path with no dot makes lastIndexOf return -1,
            // so the substring starts at 0 and the whole trimmed path becomes the extension,
            // matching none of the branches. The probes receive the untrimmed path.
            videoExtension = videoInputPath.trim().substring(videoInputPath.trim()
                    .lastIndexOf(".") + 1, videoInputPath.trim().length());

        }

        // The extension decides which audio type is guessed first. An extension not listed starts
        // no thread and sends no broadcast, so nothing stops the service in that case.
        if (videoExtension.equalsIgnoreCase("3gp")) {

            findAudioCodecFrom3GP(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("mp4")) {

            findAudioCodecFromMP4(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("avi")) {

            findAudioCodecFromAVI(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("m4v")) {

            // m4v files go through the MP4 probe (AAC then AMR), not through
            // findAudioCodecFromM4V, which would also try MP3 and WAV.
            findAudioCodecFromMP4(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("mkv")) {

            findAudioCodecFromMKV(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("mov")) {

            findAudioCodecFromMOV(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("mpeg")) {

            findAudioCodecFromMPEG(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("wmv")) {

            findAudioCodecFromWMV(videoInputPath);

        } else if (videoExtension.equalsIgnoreCase("asf")) {

            findAudioCodecFromASF(videoInputPath);

        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service to redeliver the work, so an interrupted probe is simply lost.
        return START_NOT_STICKY;
    }

    /**
     * 3GP probe that guesses AMR first, then AAC. A stream copy (-acodec copy) succeeds only when
     * the output extension's container accepts the codec already in the file, so the first
     * extension that succeeds is reported as the codec. The first output path is computed on the
     * calling thread before the worker starts.
     */
    private void findAudioCodecFrom3GP(String videoInputPath) {

        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "amr");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;

                // Arguments in ffmpeg command-line form: read videoInputPath, start at 00:00:00,
                // take 5 seconds, drop the video stream, copy the audio unchanged and overwrite
                // any existing output. The five-second limit keeps each attempt short. This thread
                // blocks until process returns its boolean result.
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    // The status strings are spelled "sucess" and "fall", and receivers of this
                    // action compare against these exact literals, so the spelling cannot change
                    // here alone.
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "amr", getApplicationContext());
                } else {

                    // Declared inside the anonymous run method, so it shadows the outer captured
                    // path. It takes a fresh timestamp so the second attempt writes its own file.
                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "aac");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "aac", getApplicationContext());
                    } else {
                        // Sent only after every guess has failed. "copy_not_allow" goes in the
                        // audio_codec extra in place of an extension.
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                "copy_not_allow", getApplicationContext());
                    }
                }

            }
        }).start();
    }

    /**
     * MP4 probe, which is also used for m4v. It tries AAC first, then AMR, with the same arguments
     * and broadcast pattern as the 3GP probe.
     */
    private void findAudioCodecFromMP4(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "aac", getApplicationContext());
                } else {

                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "amr");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "amr", getApplicationContext());
                    } else {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                "copy_not_allow", getApplicationContext());
                    }
                }

            }
        }).start();
    }

    /**
     * MOV probe with the same order as MP4: AAC, then AMR.
     */
    private void findAudioCodecFromMOV(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "aac", getApplicationContext());
                } else {

                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "amr");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "amr", getApplicationContext());
                    } else {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                "copy_not_allow", getApplicationContext());
                    }
                }

            }
        }).start();
    }

    /**
     * Three-step chain that tries AAC, then MP3, then WAV, each with its own timestamp-named file.
     * The failure broadcast goes out only after all three attempts fail.
     */
    private void findAudioCodecFromM4V(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "aac", getApplicationContext());
                } else {

                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "mp3");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "mp3", getApplicationContext());
                    } else {

                        // Named audioPath1 because finalAudioOutputPath is already a local of this
                        // run method in the enclosing else block, and Java forbids redeclaring it
                        // in a nested block.
                        String audioPath1 = getAudioPath(System.currentTimeMillis()
                                + "", "wav");

                        response = NativeKit.getInstance().process(new String[]{
                                "-i",
                                videoInputPath,
                                "-ss",
                                "00:00:00",
                                "-t",
                                "00:00:05",
                                "-vn",
                                "-acodec",
                                "copy",
                                "-y",
                                audioPath1
                        });
                        if (response) {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                    "wav", getApplicationContext());
                        } else {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                    "copy_not_allow", getApplicationContext());
                        }

                    }
                }

            }
        }).start();
    }

    /**
     * MKV probe with the same AAC, MP3, WAV order as the M4V chain.
     */
    private void findAudioCodecFromMKV(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "aac", getApplicationContext());
                } else {

                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "mp3");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "mp3", getApplicationContext());
                    } else {

                        String audioPath1 = getAudioPath(System.currentTimeMillis()
                                + "", "wav");

                        response = NativeKit.getInstance().process(new String[]{
                                "-i",
                                videoInputPath,
                                "-ss",
                                "00:00:00",
                                "-t",
                                "00:00:05",
                                "-vn",
                                "-acodec",
                                "copy",
                                "-y",
                                audioPath1
                        });
                        if (response) {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                    "wav", getApplicationContext());
                        } else {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                    "copy_not_allow", getApplicationContext());
                        }

                    }
                }

            }
        }).start();
    }

    /**
     * MPEG probe with the same three-step order: AAC, MP3, then WAV.
     */
    private void findAudioCodecFromMPEG(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "aac");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "aac", getApplicationContext());
                } else {

                    String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                            + "", "mp3");

                    response = NativeKit.getInstance().process(new String[]{
                            "-i",
                            videoInputPath,
                            "-ss",
                            "00:00:00",
                            "-t",
                            "00:00:05",
                            "-vn",
                            "-acodec",
                            "copy",
                            "-y",
                            finalAudioOutputPath
                    });
                    if (response) {
                        sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                "mp3", getApplicationContext());
                    } else {

                        String audioPath1 = getAudioPath(System.currentTimeMillis()
                                + "", "wav");

                        response = NativeKit.getInstance().process(new String[]{
                                "-i",
                                videoInputPath,
                                "-ss",
                                "00:00:00",
                                "-t",
                                "00:00:05",
                                "-vn",
                                "-acodec",
                                "copy",
                                "-y",
                                audioPath1
                        });
                        if (response) {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                                    "wav", getApplicationContext());
                        } else {
                            sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                                    "copy_not_allow", getApplicationContext());
                        }

                    }
                }


            }
        }).start();
    }

    /**
     * ASF probe that makes a single WMA attempt, so any failure reports copy_not_allow at once.
     */
    private void findAudioCodecFromASF(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "wma");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "wma", getApplicationContext());
                } else {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                            "copy_not_allow", getApplicationContext());
                }

            }
        }).start();
    }

    /**
     * AVI probe that makes a single MP3 attempt and reports copy_not_allow if it fails.
     */
    private void findAudioCodecFromAVI(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "mp3");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "mp3", getApplicationContext());
                } else {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                            "copy_not_allow", getApplicationContext());
                }

            }
        }).start();
    }

    /**
     * WMV probe that makes a single WMA attempt, as the ASF probe does.
     */
    private void findAudioCodecFromWMV(String videoInputPath) {
        final String finalAudioOutputPath = getAudioPath(System.currentTimeMillis()
                + "", "wma");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean response;
                response = NativeKit.getInstance().process(new String[]{
                        "-i",
                        videoInputPath,
                        "-ss",
                        "00:00:00",
                        "-t",
                        "00:00:05",
                        "-vn",
                        "-acodec",
                        "copy",
                        "-y",
                        finalAudioOutputPath
                });
                if (response) {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "sucess",
                            "wma", getApplicationContext());
                } else {
                    sendBroadCast(process_id, "com.elvania.videoToAudioCodecBroadcast", "fall",
                            "copy_not_allow", getApplicationContext());
                }

            }
        }).start();
    }

    /**
     * Builds folder + "/" + inputFileName + "." + outputExtension. For example, "12345" with "aac"
     * at KitKat or later gives the primary external storage path plus
     * "/AudioEditor/.Temp/12345.aac". The probes pass a millisecond timestamp as the name, so two
     * calls in the same millisecond with the same extension yield one path, which -y then
     * overwrites.
     */
    @NonNull
    public String getAudioPath(String inputFileName, String outputExtension) {

        File storage;
        // Before KitKat, a secondary volume named by the SECONDARY_STORAGE environment variable is
        // preferred when that variable is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                storage = new File(System.getenv("SECONDARY_STORAGE") + "/AudioEditor/.Temp");
                // Free space is measured on the secondary volume's root. Below 150,000,000 bytes
                // the primary external storage is used instead.
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {
                    storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/.Temp");
                    if (!storage.exists())
                        storage.mkdirs();
                } else if (!storage.exists()) {
                    // If the folder cannot be created on the secondary volume, the primary
                    // external storage is used instead.
                    if (!storage.mkdirs()) {
                        storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/.Temp");
                        // The mkdirs result is not checked, and the path is returned whether or
                        // not the folder exists.
                        if (!storage.exists())
                            storage.mkdirs();
                    }
                }

            } else {

                // Used before KitKat when SECONDARY_STORAGE is unset.
                storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/.Temp");
                if (!storage.exists())
                    storage.mkdirs();
            }
        } else {

            // KitKat and later always use the primary external storage.
            storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioEditor/.Temp");
            if (!storage.exists())
                storage.mkdirs();
        }

        return storage.getAbsolutePath() + "/" + inputFileName + "." + outputExtension;
    }

    /**
     * Delivers the result, then shuts processing down. The broadcast is handed to the system
     * before killProcess runs, so it is queued even if the kill ends this process.
     */
    public void sendBroadCast(int pid, String brodcastName, String result,
                              String audioCodec, @NonNull Context context) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(brodcastName);
        // Receivers read "status", which is "sucess" or "fall", and "audio_codec", which is the
        // extension or "copy_not_allow".
        sendIntent.putExtra("status", result);
        sendIntent.putExtra("audio_codec", audioCodec);
        context.sendBroadcast(sendIntent);
        // Kills the pid found in onStartCommand, or pid 0 if no matching service was seen. If that
        // pid is this service's own process, the stopService line below never runs.
        android.os.Process.killProcess(pid);
        // Stops AudioCutProcess, not this service. Nothing in this class calls stopSelf.
        context.stopService(new Intent(context, AudioCutProcess.class));

    }
}
