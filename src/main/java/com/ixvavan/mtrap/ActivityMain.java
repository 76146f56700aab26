/*
 * Shows the catalogue's top songs in a list, with a sliding panel below that shows the current
 * song and a play/pause button. Tapping a row stores the list and position in Config, both in
 * memory and in preferences, then starts PlayerService, which reads them. While the activity is
 * resumed, it sets MainApplication's visibility flag and registers a receiver for the service's
 * two refresh actions; the service broadcasts only while that flag is set. An intent whose
 * SHOWBIGPLAYER extra is true expands the panel, at creation and on a new intent.
 */
package com.ixvavan.mtrap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavan.mtrap.Pojo.DataSongs;
import com.ixvavan.mtrap.Pojo.Song;
import com.ixvavan.mtrap.anim.SlidingUpPanelResizeAnimation;
import com.ixvavan.mtrap.extras.CheckInternetConnection;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.receiver.NotificationButtonsReceiver;
import com.ixvavan.mtrap.rest.RestClient;
import com.ixvavan.mtrap.services.PlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the catalogue's top songs; the sliding panel below plays the current one.
 */
public class ActivityMain extends Activity {

    /**
     * Collapsed panel height in dp; refreshPlayer scales it by display density, e.g. 64 × 2.0 =
     * 128 px.
     */
    private static final int PANEL_HEIGHT_DP = 64;
    private static final int PANEL_ANIMATION_MS = 300;

    private SlidingUpPanelLayout mLayout;
    private TextView mPlayerSong;
    private Button mPlayPause;
    private ArrayAdapter<String> mAdapter;
    /**
     * Replaced by the list from the top-songs response; rows are added to the adapter in the same
     * order, so a row position is an index here.
     */
    private ArrayList<Song> mSongs = new ArrayList<>();

    /**
     * Registered only between onResume and onPause; either refresh action just redraws the panel.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLayout = findViewById(R.id.sliding_layout);
        mPlayerSong = findViewById(R.id.player_song);
        mPlayPause = findViewById(R.id.player_play_pause);
        ListView list = findViewById(R.id.song_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        // The tapped position indexes mSongs, because the rows were added in list order.
        list.setOnItemClickListener((parent, view, position, id) -> play(position));
        mPlayPause.setOnClickListener(view -> playPause());

        // Expands the panel if this launch carries SHOWBIGPLAYER, as the notification's intent
        // does.
        showBigPlayer(getIntent());
        loadTopSongs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showBigPlayer(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlayerService sends refresh broadcasts only while this flag is true.
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        registerReceiver(mRefreshReceiver, filter);
        // State may have changed while paused, when no broadcasts were sent, so the panel is
        // redrawn at once.
        refreshPlayer();
    }

    @Override
    protected void onPause() {
        MainApplication.activityPaused();
        unregisterReceiver(mRefreshReceiver);
        super.onPause();
    }

    private void loadTopSongs() {
        // With no connection it shows a toast and sends no request, so the list stays empty.
        if (!new CheckInternetConnection(this).isConnectingToInternet()) {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
            return;
        }
        // The request runs off the main thread, but RestClient posts callbacks to the main looper,
        // so the adapter can be changed here.
        RestClient.getApi().GetTopSongs().enqueue(new Callback<DataSongs>() {
            @Override
            public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                // An HTTP error or a missing body is handled as a failure, showing the same toast
                // with a null throwable.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                mSongs = response.body().getData();
                // Cleared before refilling so a reload does not duplicate rows; each row reads
                // "song - artist".
                mAdapter.clear();
                for (Song song : mSongs) {
                    mAdapter.add(song.getSong() + " - " + song.getArtist());
                }
            }

            @Override
            public void onFailure(Call<DataSongs> call, Throwable t) {
                Toast.makeText(ActivityMain.this, R.string.load_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void play(int position) {
        Config.mCurrentData = mSongs;
        Config.mCurrentPosition = position;
        // Also saved to preferences, next to the in-memory copy the service reads.
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, mSongs);
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);
        // Each start command reloads the song at the current position, even when the service is
        // already running.
        startService(new Intent(this, PlayerService.class));
        // The song is still preparing here, so the button shows Play; the broadcast from
        // onPrepared updates it later.
        refreshPlayer();
    }

    private void playPause() {
        // Playing: pause, and mark it as a user pause so regained audio focus does not resume it.
        // No service: start one, which reloads the current song. Otherwise resume; playSong clears
        // the user-pause mark.
        if (PlayerService.isPlaying) {
            PlayerService.pause();
            PlayerService.pausedByUser = true;
        } else if (PlayerService.mPlayerService == null) {
            startService(new Intent(this, PlayerService.class));
        } else {
            PlayerService.playSong();
        }
        refreshPlayer();
    }

    /**
     * Shows the current song and the play state, and grows the panel into view the first time.
     */
    private void refreshPlayer() {
        // Nothing has been chosen yet, so the panel keeps zero height.
        if (Config.getCurrentData().isEmpty()) {
            return;
        }
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mPlayerSong.setText(song.getSong() + " - " + song.getArtist());
        mPlayPause.setText(PlayerService.isPlaying ? R.string.pause : R.string.play);
        // Zero height means the panel has never been shown; the animation grows it from its
        // current height, so later refreshes skip this.
        if (mLayout.getPanelHeight() == 0) {
            float height = PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density;
            mLayout.startAnimation(new SlidingUpPanelResizeAnimation(mLayout, height, PANEL_ANIMATION_MS));
        }
    }

    private void showBigPlayer(Intent intent) {
        // A missing extra counts as false, so an ordinary launch leaves the panel state as it is.
        if (intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
}
