package com.ixvavan.mtrap;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavan.mtrap.Pojo.Song;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.extras.NotificationHandler;
import com.ixvavan.mtrap.services.PlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clears the app's static state that outlives Robolectric's new application in each test, and
 * gives the device's part: media info for every source.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String SONGS = "[{id:'1',song:'One',album:'First',artist:'Ann',image:'',mp3:'m1'},"
            + "{id:'',song:'Two',album:'',artist:'Bob',image:'',mp3:'m2'},"
            + "{id:'3',song:'Three',album:'Third',artist:'Cid',image:'',mp3:'m3'}]";

    @Before
    public void resetApp() throws Exception {
        Field preference = Config.class.getDeclaredField("preference");
        preference.setAccessible(true);
        preference.set(null, null);
        Config.mCurrentData = new ArrayList<>();
        Config.mCurrentPosition = -1;
        NotificationHandler.mNotificationManager = null;
        PlayerService.mPlayerService = null;
        PlayerService.isPlaying = false;
        PlayerService.pausedByUser = false;
        MainApplication.activityPaused();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    public static ArrayList<Song> songs(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Song>>() {}.getType());
    }

    /** Plays the list from position as the host does: creates PlayerService and starts it. */
    public static PlayerService play(ArrayList<Song> list, int position) {
        Config.mCurrentData = list;
        Config.mCurrentPosition = position;
        PlayerService service = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from another thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
