package com.zalnotor.weedle_tvbox_server.status;

import kotlin.jvm.internal.Intrinsics;

public final class StatusNotifier {
    private final StatusCallback callback;

    public StatusNotifier(StatusCallback statusCallback) {
        Intrinsics.checkNotNullParameter(statusCallback, "callback");
        this.callback = statusCallback;
    }

    public final void printStatus(String str) {
        Intrinsics.checkNotNullParameter(str, "newStatus");
        String str2;
        switch (str.hashCode()) {
            case 348973959:
                if (!str.equals("socket_disconnected")) {
                    return;
                }
                str2 = "I changed the ui to disconnected!";
                break;
            case 1503959357:
                if (!str.equals("socket_connected")) {
                    return;
                }
                str2 = "I changed the ui to connected!";
                break;
            default:
                return;
        }
        System.out.println(str2);
    }
}
