/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the Context passed to the constructor to reach the connectivity system service.
 */
package com.ixvavan.mtrap.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    private Context mContext;

    public CheckInternetConnection(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

            if (activeNetwork!=null){
                if (activeNetwork.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        // Reached when the service, the active network or its connected state is missing.
        return false;
    }

}
