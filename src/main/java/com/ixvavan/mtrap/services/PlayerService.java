/*
 * Plays songs from the list and position held in Config, through one MediaPlayer at a time. Each
 * start command releases the current player and prepares the current song asynchronously;
 * onPrepared starts playback once audio focus is granted, and onCompletion moves to the next song,
 * wrapping at the end. Static fields and methods expose the running instance and its state to the
 * activity and other callers; mPlayerService is null before onCreate and after onDestroy. Audio
 * focus changes pause, duck or resume playback. Refresh broadcasts go out only while
 * MainApplication reports the activity visible.
 */
package com.ixvavan.mtrap.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixvavan.mtrap.MainApplication;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.extras.MusicFocusable;
import com.ixvavan.mtrap.extras.NotificationHandler;
import com.ixvavan.mtrap.receiver.NotificationButtonsReceiver;

import java.io.IOException;

/**
 * Streams Config.getCurrentData() from Config.getCurrentPosition(). Every start command loads the
 * current song again, so the activity starts it for each song that the user picks.
 */
public class PlayerService extends Service implements MusicFocusable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * The running instance; the static methods act on it.
     */
    public static PlayerService mPlayerService;
    /**
     * Set on a user pause so regained focus does not resume playback; playSong clears it.
     */
    public static boolean pausedByUser = false;
    /**
     * True only between a successful start and the next pause or release.
     */
    public static boolean isPlaying = false;

    private static final float DUCK_VOLUME = 0.1f;

    private MediaPlayer mMediaPlayer;
    /**
     * True once the current player has finished preparing; until then playSong does nothing.
     */
    private boolean mPrepared = false;
    private AudioManager mAudioManager;
    private TelephonyManager mTelephonyManager;
    private CustomPhoneStateListener mPhoneStateListener;

    /**
     * Full gain restores volume and resumes; any other change counts as a loss, and only the
     * can-duck kind lowers the volume instead of pausing.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else {
            onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so static calls made from the listeners set up below find this
        // instance.
        mPlayerService = this;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPhoneStateListener = new CustomPhoneStateListener(this);
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadSong();
        // Not recreated after the system kills it; it runs again only through startService.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // release resets isPlaying, so a pause() after this returns early, and playSong returns at
        // its null check.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        release();
        mPlayerService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loadSong() {
        // Drops any previous player and its focus first, so only one player exists at a time.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            // The current position must be in range for the current list. prepareAsync returns at
            // once and onPrepared fires later; if setDataSource throws, the error is only logged
            // and the player never becomes prepared.
            mMediaPlayer.setDataSource(Config.getCurrentData().get(Config.getCurrentPosition()).getMp3());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Builds the notification for the new song while it is still loading.
        NotificationHandler.create();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        isPlaying = false;
        mAudioManager.abandonAudioFocus(mFocusListener);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        playSong();
        // The activity is told only if it is visible.
        refreshActivity(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Moves to the following song, e.g. position 2 of 3 goes to 0; that song plays once it is
        // prepared.
        next();
        refreshActivity(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
    }

    private void refreshActivity(String action) {
        if (MainApplication.isActivityVisible()) {
            sendBroadcast(new Intent(action));
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1f, 1f);
        }
        // Focus coming back does not override a pause the user made.
        if (!pausedByUser) {
            playSong();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // Ducks only while playing; any other loss pauses, which does nothing if already stopped.
        if (canDuck && isPlaying) {
            mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            pause();
        }
    }

    /**
     * Starts or resumes the loaded song once it is prepared and audio focus is granted.
     */
    public static void playSong() {
        // Cleared before the checks, so even a call that returns early ends the user-pause state.
        pausedByUser = false;
        PlayerService service = mPlayerService;
        // Returns without playing if no service is running, the song is still preparing, or focus
        // is refused.
        if (service == null || !service.mPrepared || service.mAudioManager.requestAudioFocus(service.mFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        service.mMediaPlayer.start();
        isPlaying = true;
        NotificationHandler.setPlay();
    }

    public static void pause() {
        // isPlaying is true only while a started player exists, so the player is used only in that
        // case.
        if (!isPlaying) {
            return;
        }
        mPlayerService.mMediaPlayer.pause();
        isPlaying = false;
        NotificationHandler.setPause();
    }

    public static void next() {
        moveBy(1);
    }

    public static void previous() {
        moveBy(-1);
    }

    /**
     * Steps through the list, wrapping at both ends, saves the position and loads that song.
     */
    private static void moveBy(int step) {
        int size = Config.getCurrentData().size();
        // Adding size keeps the result non-negative for a step of -1: with size 3, position 0
        // gives (0 − 1 + 3) % 3 = 2, and position 2 with a step of 1 gives 6 % 3 = 0.
        Config.mCurrentPosition = (Config.getCurrentPosition() + step + size) % size;
        // Saved so the stored position matches the in-memory one.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, Config.mCurrentPosition);
        mPlayerService.loadSong();
    }

    /**
     * Releases the player, removes the foreground notification and stops the service; does nothing
     * when no service is running.
     */
    public static void externalRelease() {
        PlayerService service = mPlayerService;
        if (service == null) {
            return;
        }
        service.release();
        service.stopForeground(true);
        service.stopSelf();
    }
}
