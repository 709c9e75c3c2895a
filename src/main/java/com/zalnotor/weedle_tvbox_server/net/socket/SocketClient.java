package com.zalnotor.weedle_tvbox_server.net.socket;

import a.c.b.f;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.a.c_2;

public final class SocketClient extends org.a.g.b_2 {
    private final SocketListener listener;
    private final Handler mainHandler;
    private boolean connected;

    public SocketClient(SocketListener listener, InetSocketAddress inetSocketAddress) {
        super(inetSocketAddress);
        f.b(listener, "callback");
        f.b(inetSocketAddress, "address");
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void a(final c_2 conn, final int code, final String str, boolean z) {
        f.b(str, "reason");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.setConnected(false);
                SocketClient.this.listener.onDisconnected(str);
            }
        });
    }

    @Override
    public void a(c_2 conn, final Exception ex) {
        f.b(ex, "ex");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onError(ex);
            }
        });
    }

    @Override
    public void a(final c_2 conn, final String str) {
        f.b(str, "message");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onTextMessage(str);
            }
        });
    }

    @Override
    public void a(final c_2 conn, final ByteBuffer message) {
        f.b(message, "message");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.listener.onBinaryMessage(message);
            }
        });
    }

    @Override
    public void a(final c_2 conn, org.a.e.a_2 handshake) {
        f.b(handshake, "handshake");
        this.mainHandler.post(new Runnable() {
            public final void run() {
                SocketClient.this.setConnected(true);
                SocketClient.this.listener.onConnected(conn);
            }
        });
    }

    @Override
    public void b() {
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

    public final void closeQuietly() {
        try {
            j();
        } catch (Exception ignored) {
            // failures while stopping the server are ignored
        }
    }
}
