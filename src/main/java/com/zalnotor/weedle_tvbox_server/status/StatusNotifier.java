/*
 * Maps socket status strings to a fixed console message.
 */
package com.zalnotor.weedle_tvbox_server.status;

import kotlin.jvm.internal.Intrinsics;

public final class StatusNotifier {
    private final StatusCallback callback;

    public StatusNotifier(StatusCallback statusCallback) {
        Intrinsics.checkNotNullParameter(statusCallback, "callback");
        this.callback = statusCallback;
    }

    public final void printStatus(String newStatus) {
        Intrinsics.checkNotNullParameter(newStatus, "newStatus");
        String text;
        // Only socket_disconnected and socket_connected print anything; any other status,
        // including an empty string, returns with no output.
        switch (newStatus) {
            case "socket_disconnected":
                text = "I changed the ui to disconnected!";
                break;
            case "socket_connected":
                text = "I changed the ui to connected!";
                break;
            default:
                return;
        }
        System.out.println(text);
    }
}
