/*
 * Static helpers for Robolectric tests. tile, list, pick, edit and save walk the UI and return the
 * intent it recorded; run and work execute services; probe and seconds read results through
 * ffprobe. Every helper uses the one application shadow, so its queues of started activities and
 * services are shared, and each helper sees what earlier ones left. run drains the service queue
 * on every pass and starts each entry itself, and those services may queue more.
 */
package com.elvania.audioeditor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvania.ffmpeg.progressShowActivity;
import com.elvania.ffmpeg.servicestart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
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
        ShadowApplication app = app();
        // servicestart is built and given its command straight from the request; nothing else
        // starts it.
        ServiceController<servicestart> main = Robolectric.buildService(servicestart.class, request).create().startCommand(0, 0);
        progressShowActivity progress = null;
        // The 60 s budget is checked once per pass, and a pass is about 20 ms plus whatever work
        // it does.
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            // Runs the main-looper messages that services and worker threads posted since the last
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen opens before the worker (in its own process on a device) gets going.
            Intent screen = app.peekNextStartedActivity();
            // peek leaves other activities queued. Only a progressShowActivity intent is taken,
            // and only once.
            if (progress == null && screen != null
                    && progressShowActivity.class.getName().equals(screen.getComponent().getClassName())) {
                progress = Robolectric.buildActivity(progressShowActivity.class, app.getNextStartedActivity()).setup().get();
            }
            // Each service started here may start others, such as the worker, progressService or
            // SucessFlagGetService, and those are picked up in the same pass or a later one.
            for (Intent started = app.getNextStartedService(); started != null; started = app.getNextStartedService()) {
                start(started);
            }
            // The job counts as done only when servicestart has stopped itself and, if a progress
            // screen exists, its private backpressafter field is true. That field is read by
            // reflection, so renaming it breaks every run.
            if (shadowOf(main.get()).isStoppedBySelf()
                    && (progress == null || (Boolean) ReflectionHelpers.getField(progress, "backpressafter"))) {
                // A last idle delivers messages posted in the final moments before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return progress;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("job did not end in 60 s: " + request.getExtras());
        return null;
    }

    /**
     * Creates the worker service, gives it its command and waits (up to 30 s) for it to stop
     * itself, as it should once its job ends: returns the service.
     */
    static <T extends Service> T work(Class<T> worker, Intent command) throws InterruptedException {
        T service = Robolectric.buildService(worker, command).create().startCommand(0, 0).get();
        // On timeout the service is returned anyway, so callers must check isStoppedBySelf
        // themselves.
        for (long end = System.currentTimeMillis() + 30000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return service;
    }

    /** Taps the tile on a new main menu: returns the intent it started. */
    static Intent tile(int tile) {
        // Each call builds a new MainActivity, so every tap starts from a fresh main menu.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(tile).performClick();
        return app().getNextStartedActivity();
    }

    /** Main menu tile -> the song list in that tile's mode. */
    static ListActivity list(int tile) {
        return Robolectric.buildActivity(ListActivity.class, tile(tile)).setup().get();
    }

    /**
     * Main menu tile -> the song list in that tile's mode -> tap the song: returns the edit
     * screen's intent the list started.
     */
    static Intent pick(int tile, File song) {
        return tap(list(tile), song);
    }

    /** Taps the song in the list, then Edit in its row dialog: returns the intent the list started, or null. */
    static Intent edit(ListActivity list, File song) {
        tap(list, song);
        // The intent tap returns is ignored here. Edit is then clicked in the latest dialog, which
        // the tap is expected to have opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_edit).performClick();
        return app().getNextStartedActivity();
    }

    /** Presses the screen's done button, names the file in the dialog it opens, Ok: the servicestart request, or null. */
    static Intent save(View done, String name) {
        done.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.merge_filename)).setText(name);
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        return app().getNextStartedService();
    }

    /** The length in seconds ffprobe gives. */
    static double seconds(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** ffprobe's value(s) for the entries, e.g. probe(file, "format=duration") gives "3.004000". */
    static String probe(java.io.File file, String entries) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                    "-of", "default=nw=1:nk=1", file.getPath()).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Several values are joined with newlines and no trailing one; for example, two
                // streams' codecs give "mp3\naac".
                out.append(out.length() > 0 ? "\n" : "").append(line);
            }
            // The exit status is ignored. An ffprobe error shows up as empty output, which seconds
            // then fails to parse with a NumberFormatException.
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent tap(ListActivity list, File song) {
        ListView rows = list.findViewById(R.id.audio_listview);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by song path. If none matches, nothing is clicked and null comes
            // back unless an activity was already queued.
            if (song.getPath().equals(((Track) rows.getItemAtPosition(i)).getSongPath())) {
                // A new row view from the adapter is passed because performItemClick only needs
                // some view to hand to the listener.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return app().getNextStartedActivity();
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /** Creates the recorded service and gives it its command, as the device would. */
    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents work; an
            // implicit one has a null component and throws.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 0);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
