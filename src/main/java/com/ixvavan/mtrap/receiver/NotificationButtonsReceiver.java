/*
 * Handles taps on the media notification's buttons. Each intent action is first turned into a
 * numeric command, which then runs the matching static PlayerService or NotificationHandler call.
 * When the activity is visible, a refresh broadcast then lets the on-screen player redraw.
 */
package com.ixvavan.mtrap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvavan.mtrap.MainApplication;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.extras.NotificationHandler;
import com.ixvavan.mtrap.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE;
    public static final String BROADCAST_ACTION_REFRESH_REPRO = Config.PLAYER_SERVICE_REFRESH_REPRO;

    public NotificationButtonsReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Stays -1 for any action not listed below, so the second switch matches no case and the
        // broadcast is ignored.
        int command = -1;
        switch (action) {
            case Config.NOTIFICATION_PLAY:
                command = 1;
                break;
            case Config.NOTIFICATION_PAUSE:
                command = 2;
                break;
            case Config.NOTIFICATION_CLOSE:
                command = 0;
                break;
            case Config.NOTIFICATION_NEXT:
                command = 3;
                break;
            case Config.NOTIFICATION_PREVIOUS:
                command = 4;
                break;
        }

        switch (command) {
            // Close pauses playback and also removes the notification; the player service itself
            // is not released here.
            case 0:
                PlayerService.pause();
                // Set after pause from the close and pause buttons only, which separates a user
                // pause from the call-driven pause in CustomPhoneStateListener.
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                // The refresh is sent only while the activity is visible, so a hidden screen gets
                // no update here.
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 1:
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 2:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 3:
                // Buttons are disabled before the track changes, so repeated taps cannot start a
                // second next call.
                NotificationHandler.disableButtons(); //prohibir acciones en botones
                PlayerService.next();
                if (MainApplication.isActivityVisible()) {
                    // Next and previous send the playback refresh rather than the play/pause one,
                    // because the current track changes, not just its state.
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case 4:
                NotificationHandler.disableButtons(); //prohibir acciones en botones
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
        }
    }
}
