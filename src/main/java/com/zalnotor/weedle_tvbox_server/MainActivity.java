/*
 * On launch, hides the system bars, checks the Weedle keyboard's input-method settings and starts
 * the WebSocket service unless it already runs. The keyboard check leads to at most one prompt:
 * the input settings when the keyboard isn't enabled, or else an activation prompt when it isn't
 * the default.
 */
package com.zalnotor.weedle_tvbox_server;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalnotor.weedle_tvbox_server.keyboard.KeyboardSetup;
import com.zalnotor.weedle_tvbox_server.ozvi.FullscreenHelper;
import com.zalnotor.weedle_tvbox_server.ozvi.ServiceUtils;
import com.zalnotor.weedle_tvbox_server.ozvi.WebSocketService;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.Companion.hideSystemUi(this);

        if (!KeyboardSetup.SetupCompanion.isKeyboardEnabled(getContentResolver())) {
            KeyboardSetup.SetupCompanion.openInputSettings(this);
        } else if (!KeyboardSetup.SetupCompanion.isKeyboardDefault(getContentResolver())) {
            KeyboardSetup.SetupCompanion.promptActivation(this);
        }

        if (!ServiceUtils.isServiceRunning(this, WebSocketService.class)) {
            Intent intent = new Intent(this, WebSocketService.class);
            // From Android O a start of this kind must use startForegroundService, and the service
            // then has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }
}
