package com.zalnotor.weedle_tvbox_server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalnotor.weedle_tvbox_server.ozvi.WebSocketService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as a user starts it on a box, under Robolectric, for -Dseconds (120 by
 * default). Not a test: surefire runs it only when named, `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 120);
        Device.keyboard(true, true);
        Device.wifiInfo();
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<WebSocketService> service = null;
        Intent started;
        while ((started = shadowOf(Device.app()).getNextStartedService()) != null) {
            service = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        }
        EditText field = Device.field();
        Device.keyboardBoundTo(field);
        // Robolectric hands a sticky broadcast to a receiver while it registers, before the service
        // adds its listener; Android posts it later. So the box tells of its Wi-Fi once started.
        Device.network(true);
        System.out.println("Serving on ws://" + Device.ADDRESS + ":54417");

        String text = "";
        int toasts = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (!text.equals(field.getText().toString())) {
                text = field.getText().toString();
                System.out.println("field: \"" + text + "\"");
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(100);
        }
        if (service != null) {
            service.destroy();
        }
    }
}
