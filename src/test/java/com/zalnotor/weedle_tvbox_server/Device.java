/*
 * Test helpers that set up the box around the app. They write the secure settings that list the
 * enabled and default input methods, give WifiManager an address and DHCP info, and send sticky
 * Wi-Fi broadcasts, running the main looper so receivers get them. They also open a focused field
 * in another activity and bind the keyboard service to it. await and Client let a test wait in
 * real time for threads that the looper doesn't run.
 */
package com.zalnotor.weedle_tvbox_server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.zalnotor.weedle_tvbox_server.keyboard.WeedleKeyboardService;

import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Plays the TV box's part for the app under Robolectric: settings, Wi-Fi and another app's text field. */
final class Device {
    /** The box's Wi-Fi address: a setting, this machine by default. */
    static final String ADDRESS = System.getProperty("address", "127.0.0.1");

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** enabled: listed in ENABLED_INPUT_METHODS; chosen: DEFAULT_INPUT_METHOD. */
    static void keyboard(boolean enabled, boolean chosen) {
        // ENABLED_INPUT_METHODS is a colon-separated list; when enabled, this keyboard's id comes
        // after another entry, so a check has to look past the first item, and when not chosen,
        // the default names the other keyboard.
        String id = new ComponentName(app(), WeedleKeyboardService.class).flattenToShortString();
        String other = "com.example/.OtherKeyboard";
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                enabled ? other + ":" + id : other);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                chosen ? id : other);
    }

    /** Wi-Fi info pointing at this machine: the address and netmask are settings, loopback by default. */
    static void wifiInfo() throws Exception {
        InetAddress address = InetAddress.getByName(ADDRESS);
        InetAddress netmask = InetAddress.getByName(System.getProperty("netmask", "255.0.0.0"));
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(address);
        shadowOf(info).setSSID("box-net");
        // This connection info supplies the IP address and the "box-net" SSID that
        // WifiChangeReceiver reads from WifiManager.
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses little-endian, the order UdpBroadcaster.broadcastAddress undoes
        // when it shifts the bytes back out.
        dhcp.ipAddress = littleEndian(address);
        dhcp.netmask = littleEndian(netmask);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    private static int littleEndian(InetAddress address) {
        byte[] b = address.getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** The sticky broadcast that Android sends when the Wi-Fi network connects or drops. */
    static void network(boolean connected) {
        // The detailed and plain states agree, so isConnected() is true only for a connection, and
        // a drop reads as State.DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        // Being sticky, the intent also reaches a receiver registered later, and idling the main
        // looper delivers it before this method returns.
        app().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wifiOff() {
        Intent intent = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        app().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A focused text field in a window of its own, as another app's field would be. */
    static EditText field() {
        // setup() takes the activity to resumed so the field can take focus; windowFocusChanged
        // then marks its window as focused.
        ActivityController<Activity> window = Robolectric.buildActivity(Activity.class).setup();
        Activity other = window.get();
        EditText field = new EditText(other);
        other.setContentView(field);
        field.requestFocus();
        window.windowFocusChanged(true);
        return field;
    }

    /** The Weedle input method, created and bound to the field. */
    static ServiceController<WeedleKeyboardService> keyboardBoundTo(EditText field) {
        ServiceController<WeedleKeyboardService> controller =
                Robolectric.buildService(WeedleKeyboardService.class).create();
        // bindInput gives the service an InputConnection to the field, so what the keyboard
        // commits lands in field.getText(); the binding's token is null and its uid and pid are
        // zero.
        InputMethod method = (InputMethod) controller.get().onCreateInputMethodInterface();
        method.bindInput(new InputBinding(field.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        return controller;
    }

    /** Runs the main looper until done holds, while the server's threads work; fails after 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round runs the due main-looper work, then sleeps 20 ms of real time so the other
        // threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last check after the loop makes a timeout fail the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** A remote client of the app's WebSocket server, once it listens; what it receives, and "closed", queue up. */
    static final class Client extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Client() throws Exception {
            // This is the port the server is expected to listen on, the same one UdpBroadcaster
            // announces on.
            super(new URI("ws://" + ADDRESS + ":54417"));
            long end = System.currentTimeMillis() + 10000;
            // connectBlocking returns false while nothing listens yet, so the client retries every
            // 50 ms until it opens or 10 s pass.
            boolean open = connectBlocking();
            while (!open && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                open = reconnectBlocking();
            }
            assertTrue(open);
            // The queue is emptied after the connection opens, so entries queued up to this point
            // are not seen by the test.
            received.clear();
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            received.add("closed");
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
