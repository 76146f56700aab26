/*
 * Runs the main activity under Robolectric against a local catalogue server, prints the songs it
 * lists, simulates a tap on the first one, starts the player service from the intent that tap
 * records, and prints the player panel and the notification title. main runs this one test through
 * JUnitCore and turns its outcome into the exit code. The base URL is written to preferences
 * before the activity is built, so it is already in place when the activity is created.
 */
package com.ixvavan.mtrap;

import android.app.Notification;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.rest.RestClient;
import com.ixvavan.mtrap.services.PlayerService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

import catalogue.CatalogueServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app under Robolectric against the stubs/ catalogue server and
 * prints what it shows. mvn -q test-compile exec:exec
 */
public class Start extends AppTest {

    public static void main(String[] args) {
        // Running it as a JUnit class means any @Before or @After methods inherited from AppTest
        // run around start(), as in a normal test run.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Any failure, such as an exception thrown from start(), gives exit status 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The bound port is only known once the server is created, so url() is read from the
        // server rather than fixed in advance.
        CatalogueServer server = new CatalogueServer(0);
        Config.getPreference().putString(RestClient.BASE_URL_KEY, server.url());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = activity.findViewById(R.id.song_list);
        // The list is waited on rather than read at once, because it may still be empty right
        // after setup.
        waitFor(() -> list.getCount() > 0);
        System.out.println("Top songs from " + server.url() + ":");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }

        System.out.println("Tapping the first song.");
        // A row view is built from the adapter for position 0 and id 0, standing in for a real tap
        // on the first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Under Robolectric, starting a service only records the intent, so the recorded intent is
        // used to build and start PlayerService here by hand.
        Intent started = shadowOf(activity).getNextStartedService();
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();
        waitFor(() -> PlayerService.isPlaying);
        idle();
        TextView song = activity.findViewById(R.id.player_song);
        Button playPause = activity.findViewById(R.id.player_play_pause);
        System.out.println("Player panel: " + song.getText() + " [" + playPause.getText() + "]");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        server.stop();
    }
}
