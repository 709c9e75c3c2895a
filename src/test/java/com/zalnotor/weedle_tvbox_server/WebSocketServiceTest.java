/*
 * Drives WebSocketService under Robolectric against real sockets on Device.ADDRESS. Each test
 * creates and starts the service after Device.wifiInfo, feeds it Wi-Fi broadcasts, and checks the
 * notification, the UDP announcement, the WebSocket traffic, the toasts and what destroy stops.
 * The server's threads run in real time, so the tests wait through Device.await while the main
 * looper runs.
 */
package com.zalnotor.weedle_tvbox_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.zalnotor.weedle_tvbox_server.net.socket.SocketClient;
import com.zalnotor.weedle_tvbox_server.ozvi.WebSocketService;
import com.zalnotor.weedle_tvbox_server.wifi.WifiChangeReceiver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedChannelException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    private ServiceController<WebSocketService> service;

    @Before
    public void start() throws Exception {
        Device.wifiInfo();
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as a first start
        // would.
        service = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // The stop test destroys the service itself and clears this field, so the service isn't
        // destroyed twice.
        if (service != null) {
            service.destroy();
        }
    }

    private String string(int id) {
        return Device.app().getString(id);
    }

    @Test
    public void startShowsTheForegroundNotificationThatOpensMainActivity() {
        // The service has created a notification channel under this id for its foreground
        // notification.
        assertNotNull(Device.app().getSystemService(NotificationManager.class).getNotificationChannel("223453642"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(string(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.notification_big_text),
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The saved Intent inside the content intent shows which activity a tap would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void broadcastsTheDeviceNameEveryThreeSeconds() throws Exception {
        // The listener binds the announcement port before the clock moves, so the datagram sent
        // after three seconds of looper time has a receiver; receive then waits up to 5 s of real
        // time, since the send runs on its own thread.
        try (DatagramSocket listener = new DatagramSocket(54417)) {
            listener.setSoTimeout(5000);
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            listener.receive(packet);
            assertEquals(Build.MANUFACTURER + " " + Build.DEVICE,
                    new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aClientOfTheWifiServerGetsTheKeyboardStateAndTheUiFollows() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The service prints its UI changes to System.out, so the output is captured here and
        // restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            Device.network(true);
            Device.Client client = new Device.Client();
            // No keyboard service is bound in this test, so the server reports the refused state.
            Device.await(() -> client.received.contains("keyboard_permission_refused"));
            assertTrue(printed.toString().contains("I changed the ui to connected!"));
            // with no keyboard service alive, a key is answered with the keyboard state
            client.received.clear();
            client.send("a");
            Device.await(() -> client.received.contains("keyboard_permission_refused"));
            client.closeBlocking();
            // Closing the client is what makes the service print the disconnected line.
            Device.await(() -> printed.toString().contains("I changed the ui to disconnected!"));
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void wifiStatesStartTheServerOnceOrToast() throws Exception {
        Device.network(true);
        Object waiting = ReflectionHelpers.getField(service.get(), "socketServer");
        Device.network(true);
        // A second connected broadcast while no client has connected leaves the same server object
        // in place.
        assertSame(waiting, ReflectionHelpers.getField(service.get(), "socketServer"));
        Device.Client client = new Device.Client();
        Device.await(() -> client.received.size() > 0);
        Device.network(true);
        // Once a client is connected, another connected broadcast replaces the server, and the old
        // server's client is closed.
        assertNotSame(waiting, ReflectionHelpers.getField(service.get(), "socketServer"));
        Device.await(() -> client.received.contains("closed"));
        Device.Client again = new Device.Client();
        Device.await(() -> again.received.size() > 0);

        Device.network(false);
        // A drop and a switch-off each show a toast with its own string.
        Device.await(() -> string(R.string.wifi_state_disconnected).equals(ShadowToast.getTextOfLatestToast()));
        Device.wifiOff();
        Device.await(() -> string(R.string.wifi_state_off).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aServerErrorIsToasted() throws Exception {
        // Holding the port on the same address, with a backlog of one, makes the server's bind
        // fail, and the toast carries the exception's message.
        try (ServerSocket busy = new ServerSocket(54417, 1, InetAddress.getByName(Device.ADDRESS))) {
            Device.network(true);
            Device.await(() -> "Address already in use".equals(ShadowToast.getTextOfLatestToast()));
        }
        SocketClient server = ReflectionHelpers.getField(service.get(), "socketServer");
        // onError is called directly with no connection; a ClosedChannelException has no message,
        // so the toast shows its class name instead.
        server.onError(null, new ClosedChannelException());
        Device.await(() -> "java.nio.channels.ClosedChannelException".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stopEndsTheNotificationServerBroadcastAndWifiListening() throws Exception {
        Device.network(true);
        Device.Client client = new Device.Client();
        Device.await(() -> client.received.size() > 0);
        service.destroy();
        // destroy takes the service out of the foreground, closes the listening port and stops the
        // three-second announcement.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertThrows(ConnectException.class, () -> new Socket(Device.ADDRESS, 54417).close());
        try (DatagramSocket listener = new DatagramSocket(54417)) {
            listener.setSoTimeout(500);
            // Six seconds of looper time would span two announcement periods, yet nothing arrives
            // within 500 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            assertThrows(SocketTimeoutException.class, () -> listener.receive(new DatagramPacket(new byte[256], 256)));
        }
        Device.wifiOff();
        shadowOf(Looper.getMainLooper()).idle();
        // With the receiver unregistered, the Wi-Fi-off broadcast produces no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(shadowOf(Device.app()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof WifiChangeReceiver));
        service = null;
    }
}
