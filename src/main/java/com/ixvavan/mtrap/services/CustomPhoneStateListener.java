/*
 * Pauses playback when a call starts ringing and resumes it when the phone goes idle again. The
 * isPause flag records whether this listener caused the pause.
 */
package com.ixvavan.mtrap.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CustomPhoneStateListener extends PhoneStateListener {

    Context context;
    boolean isPause = false;

    public CustomPhoneStateListener(Context c) {
        this.context = c;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Resumes only if this listener paused playback, so a pause by the user stays in
                // place after a call.
                if (isPause) {
                    isPause = false;
                    PlayerService.playSong();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // The flag is set only when something was playing, so an idle player is not
                // started after the call ends.
                if (PlayerService.isPlaying) {
                    isPause = true;
                    PlayerService.pause();
                }
                break;
        }
    }
}
