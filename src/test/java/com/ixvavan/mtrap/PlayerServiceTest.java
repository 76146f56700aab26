/*
 * Robolectric tests for PlayerService and its notification. They cover what the notification shows
 * while loading, playing and paused, its buttons, unknown actions, refreshes sent only while the
 * activity is visible, moving on after a song ends, calls, audio focus and shutdown. Each test
 * plays AppTest's three-song list on Robolectric's media player.
 */
package com.ixvavan.mtrap;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.receiver.NotificationButtonsReceiver;
import com.ixvavan.mtrap.services.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerServiceTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Inflates the last foreground notification's big or small view into a real view tree, so its
     * widgets can be read and clicked.
     */
    private static View shown(PlayerService service, boolean big) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return (big ? notification.bigContentView : notification.contentView).apply(app(), new FrameLayout(app()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean visible(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts the broadcasts with this action sent so far, to check that refreshes go out only
     * while the activity is visible.
     */
    private static long refreshes(String action) {
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void notificationShowsTheSongWhileLoadingPlayingAndPaused() {
        // A 500 ms preparation delay keeps the song loading long enough to check the loading
        // state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 500));
        Config.mCurrentData = songs(SONGS);
        Config.mCurrentPosition = 0;
        // Built directly instead of through play(), so nothing is idled and the song is still
        // preparing.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1).get();
        assertEquals("One - Ann", shadowOf(service).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
        View big = shown(service, true);
        assertEquals("One", text(big, R.id.not_song));
        assertEquals("First", text(big, R.id.not_album));
        assertEquals("Ann", text(big, R.id.not_artist));
        assertTrue(visible(big, R.id.not_loading_song));
        // While the song loads, neither the pause button nor the play button is shown.
        assertFalse(visible(big, R.id.not_pause) || visible(big, R.id.not_play));

        // Idling past the 500 ms delay fires onPrepared, which starts playback and rebuilds the
        // notification.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PlayerService.isPlaying);
        big = shown(service, true);
        assertTrue(visible(big, R.id.not_pause));
        assertFalse(visible(big, R.id.not_loading_song) || visible(big, R.id.not_play));

        // After a pause, both the big and small views switch to the play button.
        PlayerService.pause();
        assertTrue(visible(shown(service, true), R.id.not_play));
        assertFalse(visible(shown(service, false), R.id.not_pause));
    }

    @Test
    public void emptyAlbumIsHiddenAndEmptyIdShowsTheDefaultImage() throws Exception {
        // The song at index 1 has an empty album and an empty id.
        PlayerService service = play(songs(SONGS), 1);
        assertFalse(visible(shown(service, true), R.id.not_album));
        assertEquals("", text(shown(service, false), R.id.not_album));
        // The image is set from another thread, so the test waits until the view has a drawable.
        waitFor(() -> ((ImageView) shown(service, true).findViewById(R.id.not_image)).getDrawable() != null);
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        PlayerService service = play(songs(SONGS), 0);
        View small = shown(service, false);

        // A click sends the button's broadcast; idle delivers it to the receiver.
        small.findViewById(R.id.not_pause).performClick();
        idle();
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);

        small.findViewById(R.id.not_play).performClick();
        idle();
        assertTrue(PlayerService.isPlaying);

        // Next from 0 goes to 1, and the new position is also saved to preferences.
        small.findViewById(R.id.not_next).performClick();
        idle();
        assertEquals(1, Config.getCurrentPosition());
        assertEquals(1, Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1));
        assertEquals("Two", text(shown(service, true), R.id.not_song));

        // Two steps back from 1 go 1 → 0 → 2, wrapping at the start.
        small.findViewById(R.id.not_prev).performClick();
        idle();
        small.findViewById(R.id.not_prev).performClick();
        idle();
        assertEquals(2, Config.getCurrentPosition());
        assertTrue(PlayerService.isPlaying);

        // Close pauses, marks the pause as the user's and removes every notification.
        small.findViewById(R.id.not_close).performClick();
        idle();
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void unknownActionIsIgnoredAndRefreshGoesOutOnlyWhileVisible() {
        play(songs(SONGS), 0);
        // The receiver does not handle this action, so playback and position stay unchanged.
        app().sendBroadcast(new Intent(app(), NotificationButtonsReceiver.class).setAction("com.ixvavan.mtrap.notification.STOP"));
        idle();
        assertTrue(PlayerService.isPlaying);
        assertEquals(0, Config.getCurrentPosition());

        app().sendBroadcast(new Intent(app(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE));
        idle();
        assertFalse(PlayerService.isPlaying);
        // The activity is not visible, so no refresh broadcast is sent.
        assertEquals(0, refreshes(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));

        // Once marked visible, the play action leads to exactly one refresh broadcast.
        MainApplication.activityResumed();
        app().sendBroadcast(new Intent(app(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY));
        idle();
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, refreshes(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
    }

    @Test
    public void finishedSongGoesToTheNextAndRefreshesTheVisibleActivity() {
        play(songs(SONGS), 2);
        MainApplication.activityResumed();
        // Starting at the last of three songs, each 180 s long, 181 s of idling finishes it;
        // onCompletion wraps to position 0, that song prepares and plays, and one refresh is sent
        // because the activity is visible.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertEquals(0, Config.getCurrentPosition());
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, refreshes(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO));
    }

    @Test
    public void ringingPausesAndIdleResumesOnlyWhatTheCallPaused() {
        play(songs(SONGS), 0);
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback, and the idle state resumes it because the call was what paused
        // it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlayerService.isPlaying);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayerService.isPlaying);

        // A pause made before the call is not resumed when the call ends, even though pausedByUser
        // is not set here.
        PlayerService.pause();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(PlayerService.isPlaying);
    }

    @Test
    public void losingFocusPausesOrDucksAndRegainingResumesUnlessTheUserPaused() {
        play(songs(SONGS), 0);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener the service passed when it requested audio focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses, gain resumes, and a can-duck loss keeps playing at lower
        // volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(PlayerService.isPlaying);

        PlayerService.pause();
        // Set as ActivityMain's button sets it, so regained focus must not resume playback.
        PlayerService.pausedByUser = true;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(PlayerService.isPlaying);
    }

    @Test
    public void shutdownReleasesThePlayer() {
        PlayerService service = play(songs(SONGS), 0);
        // On the system shutdown broadcast, the test expects the player to be released and the
        // service to stop itself.
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertFalse(PlayerService.isPlaying);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
