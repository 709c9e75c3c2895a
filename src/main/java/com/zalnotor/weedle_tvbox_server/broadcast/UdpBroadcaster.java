/*
 * Owns one broadcast-enabled UDP socket: open creates it, send posts the name to the Wi-Fi
 * broadcast address on a fixed port from a new thread, and close releases it. The broadcast
 * address is worked out from the DHCP info at each send, so it follows the network the box is on
 * at that moment.
 */
package com.zalnotor.weedle_tvbox_server.broadcast;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Announces the box on the Wi-Fi: one UDP datagram holding the device name, sent to the broadcast address. */
public final class UdpBroadcaster {
    private static final int PORT = 54417;
    private DatagramSocket socket;

    public void open() {
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (IOException e) {
            Log.e("UdpBroadcaster", "cannot open the broadcast socket", e);
        }
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }

    // Android refuses network on the main thread, where the service calls this.
    public void send(final String deviceName, Application application) {
        // The field is read here on the caller's thread, so the new thread sends through the
        // socket that open last set; open must come before send, and close after it.
        final DatagramSocket datagramSocket = socket;
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        final DhcpInfo dhcp = wifiManager.getDhcpInfo();
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] data = deviceName.getBytes(StandardCharsets.UTF_8);
                    datagramSocket.send(new DatagramPacket(data, data.length, broadcastAddress(dhcp), PORT));
                } catch (IOException e) {
                    Log.e("UdpBroadcaster", "cannot send the device name", e);
                }
            }
        }).start();
    }

    // DhcpInfo keeps its addresses little-endian.
    private static InetAddress broadcastAddress(DhcpInfo dhcp) throws IOException {
        int broadcast = dhcp.ipAddress | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Taking the lowest byte first turns the little-endian int back into network order, so
            // 0xFFFFFF7F becomes 127.255.255.255.
            quads[k] = (byte) (broadcast >> (k * 8));
        }
        return InetAddress.getByAddress(quads);
    }
}
