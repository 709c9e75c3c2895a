/*
 * Turns two system Wi-Fi broadcasts into one of three states and hands each state, with the
 * current SSID, to every NetworkStateListener on its list. One shared receiver is reached through
 * companion.getInstance(). A caller registers it on a Context, adds listeners and later
 * unregisters it. The listener list is a plain ArrayList shared by addListener, removeListener and
 * onReceive.
 */
package com.zalnotor.weedle_tvbox_server.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Tells its NetworkStateListeners when the Wi-Fi connects, disconnects or is turned off. */
public final class WifiChangeReceiver extends BroadcastReceiver {
    /**
     * Listeners reach the state constants through this companion and compare
     * WifiState.getWifiState().first against them.
     */
    public static final Companion companion = new Companion();

    private static final WifiChangeReceiver instance = new WifiChangeReceiver();
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final int STATE_OFF = 3;

    private final List<NetworkStateListener> listeners = new ArrayList<>();

    public static final class Companion {
        private Companion() {
        }

        public WifiChangeReceiver getInstance() {
            return instance;
        }

        public int getStateConnected() {
            return STATE_CONNECTED;
        }

        public int getStateDisconnected() {
            return STATE_DISCONNECTED;
        }

        public int getStateOff() {
            return STATE_OFF;
        }
    }

    public static final class WifiState {
        private final String ssid;
        private final Pair<Integer, String> wifiState;

        WifiState(String ssid, int state, String action) {
            this.ssid = ssid;
            this.wifiState = new Pair<>(state, action);
        }

        public String getSsid() {
            return ssid;
        }

        /** first: the state; second: the broadcast action that told it. */
        public Pair<Integer, String> getWifiState() {
            return wifiState;
        }
    }

    // NETWORK_STATE_CHANGED_ACTION is sticky: registering delivers the current state.
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if the receiver isn't registered on this
        // context.
        context.unregisterReceiver(this);
    }

    /**
     * The same listener added twice is called twice per broadcast, and removeListener drops one of
     * those entries at a time.
     */
    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int state;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Only a switch to disabled is reported; enabling, enabled and the other Wi-Fi states
            // return without calling any listener.
            if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) != WifiManager.WIFI_STATE_DISABLED) {
                return;
            }
            state = STATE_OFF;
        } else {
            // Any action other than WIFI_STATE_CHANGED_ACTION is read as a network change, and a
            // missing NetworkInfo extra reports nothing.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            if (info.isConnected()) {
                state = STATE_CONNECTED;
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                state = STATE_DISCONNECTED;
            } else {
                // States in between, such as connecting or suspended, are dropped, so listeners
                // see only connected or fully disconnected.
                return;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID comes from the current connection info, not from the intent, so for an off or
        // disconnected state it is whatever WifiManager reports at that moment.
        WifiState wifiState = new WifiState(wifiManager.getConnectionInfo().getSSID(), state, action);
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkState(wifiState);
        }
    }
}
