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
        switch (newStatus.hashCode()) {
            case 348973959:
                if (!newStatus.equals("socket_disconnected")) {
                    return;
                }
                text = "I changed the ui to disconnected!";
                break;
            case 1503959357:
                if (!newStatus.equals("socket_connected")) {
                    return;
                }
                text = "I changed the ui to connected!";
                break;
            default:
                return;
        }
        System.out.println(text);
    }
}
