/*
 * Declares the callbacks a SocketClient delivers on the main thread, one for each server or
 * connection event. DefaultImpls gives do-nothing bodies for onOpen and onBinaryMessage that
 * implementers can forward to.
 */
package com.zalnotor.weedle_tvbox_server.net.socket;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;

public interface SocketListener {

    public void onConnected(WebSocket connection);

    public void onDisconnected(String reason);

    public void onOpen();

    public void onError(Exception ex);
    public void onTextMessage(String message);
    public void onBinaryMessage(ByteBuffer message);

    final class DefaultImpls {

        public static void onOpen(SocketListener socketListener) {
        }

        public static void onBinaryMessage(SocketListener socketListener, ByteBuffer byteBuffer) {
            Intrinsics.checkNotNullParameter(byteBuffer, "message");
        }
    }
}
