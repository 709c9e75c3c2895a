/*
 * Single callback through which Wi-Fi state changes reach registered listeners.
 */
package com.zalnotor.weedle_tvbox_server.wifi;

public interface NetworkStateListener {
    void onNetworkState(WifiChangeReceiver.WifiState wifiState);
}
