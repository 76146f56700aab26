/*
 * Releases the player when it receives any broadcast, calling PlayerService.externalRelease
 * without reading the intent.
 */
package com.ixvavan.mtrap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvavan.mtrap.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }
}
