/*
 * Launches MainActivity under Robolectric with the input-method settings in each of three states,
 * and checks which activity, service and toast each launch produced. A further case fakes a
 * running WebSocketService to show that the service isn't started a second time.
 */
package com.zalnotor.weedle_tvbox_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zalnotor.weedle_tvbox_server.ozvi.WebSocketService;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the main looper three seconds ahead so that work onCreate posted with a delay runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void launchWithTheKeyboardChosenHidesTheSystemUiAndStartsTheService() {
        Device.keyboard(true, true);
        MainActivity activity = launch();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with the two flags lets the other visibility bits vary, while both of these must
        // be set.
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        // getNextStartedService takes the oldest start intent the application recorded, here the
        // one onCreate sent.
        assertEquals(WebSocketService.class.getName(),
                shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void keyboardNotEnabledOpensTheInputSettings() {
        Device.keyboard(false, false);
        MainActivity activity = launch();
        // With the keyboard not enabled, the launch opens the input-method settings and shows the
        // enable toast.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
        assertEquals(activity.getString(R.string.enable_weedle_keyboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardEnabledButNotChosenAsksToChooseIt() {
        Device.keyboard(true, false);
        MainActivity activity = launch();
        // When the keyboard is enabled but isn't the default, no settings screen opens and only
        // the activation toast appears.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.activate_weedle_keyboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRunningServiceIsNotStartedAgain() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(Device.app(), WebSocketService.class);
        ActivityManager manager = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Listing a WebSocketService among the running services makes
        // ServiceUtils.isServiceRunning report it, so onCreate skips the start.
        shadowOf(manager).setServices(Collections.singletonList(running));
        Device.keyboard(true, true);
        launch();
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }
}
