/*
 * Robolectric tests for ActivityMain against a local catalogue server, whose URL is saved as the
 * base URL before each test so RestClient calls it. They cover loading and tapping the list, the
 * no-network path, expanding the panel from the notification's intent, refresh broadcasts while
 * the activity is visible, and how the resize animation interpolates.
 */
package com.ixvavan.mtrap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavan.mtrap.Pojo.Song;
import com.ixvavan.mtrap.anim.SlidingUpPanelResizeAnimation;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.extras.TinyDB;
import com.ixvavan.mtrap.receiver.NotificationButtonsReceiver;
import com.ixvavan.mtrap.rest.RestClient;
import com.ixvavan.mtrap.services.PlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import catalogue.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMainTest extends AppTest {

    private CatalogueServer server;

    @Before
    public void startCatalogue() throws Exception {
        server = new CatalogueServer(0);
        // RestClient.getApi reads this key on every call, so all requests in the test go to this
        // server.
        Config.getPreference().putString(RestClient.BASE_URL_KEY, server.url());
    }

    @After
    public void stopCatalogue() {
        // Stopped after each test so no server outlives its test.
        server.stop();
    }

    private static String text(ActivityMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SlidingUpPanelLayout panel(ActivityMain activity) {
        return activity.findViewById(R.id.sliding_layout);
    }

    @Test
    public void tapSavesTheListPlaysItAndGrowsThePanel() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = activity.findViewById(R.id.song_list);
        // The response arrives on another thread and is posted to the main looper, so waitFor
        // keeps idling until the three rows appear.
        waitFor(() -> list.getCount() == 3);
        assertEquals("Camino de Sal - Luna Verde", list.getItemAtPosition(0));
        // No song has been chosen yet, so the panel has zero height.
        assertEquals(0, panel(activity).getPanelHeight());

        // Tapping position 1 saves the whole list and index 1, then asks to start the service.
        list.performItemClick(null, 1, 1);
        TinyDB saved = new TinyDB(RuntimeEnvironment.getApplication());
        assertEquals(3, saved.getListObject(Config.PLAYER_CURRENT_DATA, Song.class).size());
        assertEquals(1, saved.getInt(Config.PLAYER_CURRENT_POSITION, -1));
        Intent started = shadowOf(activity).getNextStartedService();
        // The requested service does not start by itself here, so the test builds it from the
        // recorded intent. Idling one second lets preparation finish, and onPrepared then starts
        // playback.
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PlayerService.isPlaying);
        // The panel grew during the idled second, and the refresh broadcast from onPrepared
        // switched the button text to Pause.
        assertTrue(panel(activity).getPanelHeight() > 0);
        assertEquals("Luz de Faro - Los Faros", text(activity, R.id.player_song));
        assertEquals("Pause", text(activity, R.id.player_play_pause));

        // A click while playing pauses and marks the pause as the user's.
        activity.findViewById(R.id.player_play_pause).performClick();
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        assertEquals("Play", text(activity, R.id.player_play_pause));
    }

    @Test
    public void withoutNetworkItShowsAMessageAndCallsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The sleep and idle give any request time to reach the server, so the zero count below
        // means something.
        Thread.sleep(200);
        idle();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.get());
        assertEquals(0, ((ListView) activity.findViewById(R.id.song_list)).getCount());
    }

    @Test
    public void notificationIntentExpandsThePlayer() {
        PlayerService service = play(songs(SONGS), 0);
        // The content intent of the service's foreground notification is the one expected to carry
        // SHOWBIGPLAYER.
        Intent fromNotification = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        ActivityMain opened = Robolectric.buildActivity(ActivityMain.class, fromNotification).setup().get();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(opened).getPanelState());

        // Second case: an activity that is already running gets the intent through onNewIntent.
        ActivityController<ActivityMain> running = Robolectric.buildActivity(ActivityMain.class).setup();
        assertNotEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(running.get()).getPanelState());
        running.newIntent(fromNotification);
        SlidingUpPanelLayout layout = panel(running.get());
        // Expanding is animated, so the test runs 100 frames of 16 ms, idling the looper and
        // calling computeScroll on each, to finish it.
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, layout.getPanelState());
    }

    @Test
    public void refreshBroadcastUpdatesThePanelWhileVisible() {
        // Playback starts before the activity exists, so the refresh in onResume shows song 0.
        play(songs(SONGS), 0);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals("One - Ann", text(activity, R.id.player_song));
        Application app = RuntimeEnvironment.getApplication();
        // The next action moves to song 1, and the resulting refresh broadcast reaches the
        // registered receiver, which redraws the panel.
        app.sendBroadcast(new Intent(app, NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT));
        idle();
        assertEquals("Two - Bob", text(activity, R.id.player_song));
    }

    @Test
    public void resizeStartsFromThePanelsHeight() {
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(RuntimeEnvironment.getApplication());
        // Goes from 100 to 200 over 1000 ms with a linear interpolator; at 500 ms that is 100 +
        // 0.5 × 100 = 150, so the animation starts from the current height, not from zero.
        layout.setPanelHeight(100);
        SlidingUpPanelResizeAnimation animation = new SlidingUpPanelResizeAnimation(layout, 200, 1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartTime(0);
        animation.getTransformation(500, new Transformation());
        assertEquals(150, layout.getPanelHeight());
    }
}
