package com.zalnotor.weedle_tvbox_server.net.socket;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

public interface SocketListener {

    public void onConnected(WebSocket connection);

    public void onDisconnected(java.lang.String str);

    public void onOpen();

    public void onError(java.lang.Exception ex);
    public void onTextMessage(java.lang.String str);
    public void onBinaryMessage(java.nio.ByteBuffer byteBuffer);

    final class DefaultImpls {

        public static void onOpen(SocketListener socketListener) {
        }

        public static void onBinaryMessage(SocketListener socketListener, ByteBuffer byteBuffer) {
            Intrinsics.checkNotNullParameter(byteBuffer, "message");
        }
    }
}
