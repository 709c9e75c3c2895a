/*
 * Checks whether this app's input method is enabled and whether it is the default, and prompts the
 * user to fix either. The two query methods read secure settings strings and do a case-insensitive
 * substring match against the stored keyboard id. The two prompt methods post a delayed action on
 * a Handler that opens the input method settings screen or the picker, then shows a toast.
 */
package com.zalnotor.weedle_tvbox_server.keyboard

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.zalnotor.weedle_tvbox_server.R
import com.zalnotor.weedle_tvbox_server.util.showToast

class KeyboardSetup {
    companion object SetupCompanion {
        /**
         * Matched as a substring, so any enabled or default entry containing this text, in any
         * letter case, counts as this keyboard.
         */
        private var keyboardId = "WeedleKeyboardService"

        fun getKeyboardId(): String {
            return keyboardId
        }

        fun promptActivation(activity: Activity) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, normally the main thread.
            val mainHandler = Handler()
            mainHandler.postDelayed({
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                imm.showInputMethodPicker()
                showToast(
                    activity,
                    activity.getString(R.string.activate_weedle_keyboard)
                )
            }, 2500)
        }

        fun isKeyboardEnabled(contentResolver:ContentResolver): Boolean {
            val enabledInputMethods = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ENABLED_INPUT_METHODS
            )

            Log.d("currentInstyboardId:", enabledInputMethods)

            return enabledInputMethods.contains(getKeyboardId(), true)
        }

        fun openInputSettings(context:Context) {
            val mainHandler = Handler()
            mainHandler.postDelayed({
                val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                context.startActivity(intent)
                showToast(context, context.getString(R.string.enable_weedle_keyboard))
            }, 1000)
        }

        fun isKeyboardDefault(contentResolver:ContentResolver): Boolean {
            val defaultInputMethod = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )

            Log.d("currentKeyboardId:", defaultInputMethod)

            return defaultInputMethod.contains(getKeyboardId(), true)
        }
    }
}
