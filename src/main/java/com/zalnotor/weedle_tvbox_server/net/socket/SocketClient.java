/*
 * Runs a WebSocket server on the given address and relays each library callback to a
 * SocketListener on the Android main thread, so the listener never runs on the library's network
 * threads. A connected flag follows open and close events and is written only inside those posted
 * tasks. closeQuietly stops the server and drops any failure, so callers can replace or shut down
 * the server without their own error handling.
 */
package com.zalnotor.weedle_tvbox_server.net.socket;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class SocketClient extends WebSocketServer {
    private final SocketListener listener;
    private final Handler mainHandler;
    /**
     * One flag for the whole server, not one per connection: it holds whichever of open or close
     * was handled last.
     */
    private boolean connected;

    public SocketClient(SocketListener listener, InetSocketAddress inetSocketAddress) {
        super(inetSocketAddress);
        Intrinsics.checkNotNullParameter(listener, "callback");
        Intrinsics.checkNotNullParameter(inetSocketAddress, "address");
        this.listener = listener;
        // Bound to the main looper whichever thread builds the server, so every posted callback
        // runs there.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // the service restarts the server on the same port while its last connection lingers
        setReuseAddr(true);
    }

    @Override
    public void onClose(final WebSocket conn, final int code, final String reason, boolean remote) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        // The flag is cleared inside the posted task, before the listener is told, so a listener
        // that reads isConnected already sees false.
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.setConnected(false);
                SocketClient.this.listener.onDisconnected(reason);
            }
        });
    }

    @Override
    public void onError(WebSocket conn, final Exception ex) {
        Intrinsics.checkNotNullParameter(ex, "ex");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onError(ex);
            }
        });
    }

    @Override
    public void onMessage(final WebSocket conn, final String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onTextMessage(message);
            }
        });
    }

    @Override
    public void onMessage(final WebSocket conn, final ByteBuffer message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                // The same buffer object is handed over as is, so the listener reads it on the
                // main thread after the network thread has returned.
                SocketClient.this.listener.onBinaryMessage(message);
            }
        });
    }

    @Override
    public void onOpen(final WebSocket conn, ClientHandshake handshake) {
        Intrinsics.checkNotNullParameter(handshake, "handshake");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                // Set before onConnected so the listener already sees the server as connected
                // while it handles the new socket.
                SocketClient.this.setConnected(true);
                SocketClient.this.listener.onConnected(conn);
            }
        });
    }

    @Override
    public void onStart() {
        // Posted once the server has started listening; the listener gets this as onOpen, separate
        // from a client connecting.
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onOpen();
            }
        });
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Called before the server is replaced and on shutdown, so those callers need no try block
     * around stop.
     */
    public final void closeQuietly() {
        try {
            stop();
        } catch (Exception ignored) {
            // failures while stopping the server are ignored
        }
    }
}
