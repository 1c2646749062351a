package com.elvania.audioeditor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Test side only: runs a servicestart job the way the device does. Robolectric only records
 * started services and activities; here each recorded service is created and given its command
 * (servicestart, the worker it starts, progressService, SucessFlagGetService, ...), the progress
 * screen servicestart opens is created, and the main looper is pumped while the ffmpeg and
 * polling threads run, until servicestart has stopped itself and the progress screen has ended
 * its wait.
 */
final class Jobs {

    private Jobs() {
    }

    /**
     * Runs the servicestart request (the intent the app started) to its end, within 60 s.
     * Returns the progress screen, or null if servicestart opened none. Activities started later
     * (by the progress screen) stay recorded for the test.
     */
    static progressShowActivity run(Intent request) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        ServiceController<servicestart> main = Robolectric.buildService(servicestart.class, request).create().startCommand(0, 0);
        progressShowActivity progress = null;
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The screen opens before the worker (in its own process on a device) gets going.
            Intent screen = app.peekNextStartedActivity();
            if (progress == null && screen != null
                    && progressShowActivity.class.getName().equals(screen.getComponent().getClassName())) {
                progress = Robolectric.buildActivity(progressShowActivity.class, app.getNextStartedActivity()).setup().get();
            }
            for (Intent started = app.getNextStartedService(); started != null; started = app.getNextStartedService()) {
                start(started);
            }
            if (shadowOf(main.get()).isStoppedBySelf()
                    && (progress == null || (Boolean) ReflectionHelpers.getField(progress, "backpressafter"))) {
                shadowOf(Looper.getMainLooper()).idle();
                return progress;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("job did not end in 60 s: " + request.getExtras());
        return null;
    }

    /**
     * Main menu tile -> the song list in that tile's mode -> tap the song: returns the edit
     * screen's intent the list started.
     */
    static Intent pick(int tile, java.io.File song) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(tile).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, app.getNextStartedActivity()).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.audio_listview);
        for (int i = 0; i < rows.getCount(); i++) {
            if (song.getPath().equals(((Track) rows.getItemAtPosition(i)).getSongPath())) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return app.getNextStartedActivity();
    }

    /** ffprobe's value(s) for the entries, e.g. probe(file, "format=duration") gives "3.004000". */
    static String probe(java.io.File file, String entries) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                    "-of", "default=nw=1:nk=1", file.getPath()).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                out.append(out.length() > 0 ? "\n" : "").append(line);
            }
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the recorded service and gives it its command, as the device would. */
    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 0);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
