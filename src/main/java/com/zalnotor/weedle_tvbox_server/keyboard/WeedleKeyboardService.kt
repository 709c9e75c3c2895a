/*
 * Provides the input method that draws an on-screen keyboard and lets other code inject keys.
 * onCreate stores the audio manager and a static reference that getInstance returns, and onDestroy
 * clears that reference. Touches on the view arrive in onKey, which handles delete, shift, done
 * and plain characters. Key names go through sendKeyByName, which routes home and volume codes to
 * system actions and sends other codes as a down/up pair.
 */
package com.zalnotor.weedle_tvbox_server.keyboard

import android.content.Context
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import com.zalnotor.weedle_tvbox_server.R

class WeedleKeyboardService : InputMethodService(), KeyboardView.OnKeyboardActionListener {
    private var keyboardView: KeyboardView? = null
    private var keyboard: Keyboard? = null
    /**
     * Stays set until shift is pressed again, so it works like caps lock, and it changes only
     * letters in onKey.
     */
    private var shifted = false
    private var audioManager: AudioManager? = null

    override fun onCreate() {
        super.onCreate()
        audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        instance = this
    }

    override fun onCreateInputView(): View {
        val inflater = layoutInflater
        // The layout's root must be a KeyboardView, or the cast on the next line fails.
        val inputView = inflater.inflate(R.layout.keyboard, null)
        keyboardView = inputView as KeyboardView
        keyboard = Keyboard(this, R.xml.keyboard)
        keyboardView!!.keyboard = keyboard
        keyboardView!!.setOnKeyboardActionListener(this)
        return inputView
    }

    override fun onRelease(primaryCode: Int) {}
    override fun onText(text: CharSequence) {}
    override fun swipeDown() {}
    override fun swipeLeft() {}
    override fun onPress(primaryCode: Int) {}
    override fun swipeRight() {}
    override fun swipeUp() {}
    private fun doNothing() {}
    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        val ic = currentInputConnection
        playClickSound(primaryCode)
        when (primaryCode) {
            // Removes one character before the cursor and none after it.
            Keyboard.KEYCODE_DELETE -> ic.deleteSurroundingText(1, 0)
            Keyboard.KEYCODE_SHIFT -> {
                shifted = !shifted
                keyboard!!.setShifted(shifted)
                keyboardView!!.invalidateAllKeys()
            }

            Keyboard.KEYCODE_DONE -> {
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            }

            else -> {
                // The key code is read as a character code, so 97 commits "a", or "A" while
                // shifted.
                var code = primaryCode.toChar()
                if (Character.isLetter(code) && shifted) {
                    code = Character.toUpperCase(code)
                }
                ic.commitText(code.toString(), 1)
            }
        }
    }

    /**
     * Codes 10 and 32 are the newline and space character codes, which get the return and spacebar
     * sounds.
     */
    private fun playClickSound(primaryCode: Int) {
        val am = getSystemService(AUDIO_SERVICE) as AudioManager
        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE)
            Keyboard.KEYCODE_DONE -> am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN)
            10 -> am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN)
            32 -> am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR)
            else -> am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD)
        }
    }

    private fun sendKeyCode(keyCode: Int) {
        val inputConnection = currentInputConnection

        // With no focused editor this returns before the system key check, so home and volume
        // names do nothing while no input connection exists.
        if (inputConnection == null) {
            doNothing()
            return
        }

        // Vérification pour les touches système
        if (handleSystemKey(keyCode)) {
            return
        }

        val keyEvent = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        inputConnection.sendKeyEvent(keyEvent)
        inputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun sendText(text: String) {
        val inputConnection = currentInputConnection

        if (inputConnection == null) {
            doNothing()
            return
        }

        inputConnection.commitText(text, 1)
    }

    /**
     * For example, "key66" becomes the code 66, which is Enter. A suffix that is not a number,
     * including a bare "key", throws NumberFormatException. A single character such as "a" is
     * committed as text. Any other name, including an empty one, throws.
     */
    fun sendKeyByName(key: String) {
        if (key.startsWith("key")) {
            val keyCode = key.substring(3).toInt()
            sendKeyCode(keyCode)
        } else {
            if (key.length == 1) {
                sendText(key)
            } else {
                throw NullPointerException("KEY EVENT $key DOES NOT EXIST")
            }
        }
    }

    /**
     * Returns true when the code was handled here, so sendKeyCode does not also send it to the
     * editor.
     */
    private fun handleSystemKey(keyCode: Int): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME -> {
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                // Starting an activity from a service context requires a new task.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(homeIntent)
                true
            }

            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                // Changes the music stream, and the flag shows the system volume panel.
                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_TOGGLE_MUTE,
                    AudioManager.FLAG_SHOW_UI
                )
                true
            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )

                true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager!!.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )


                true
            }

            else -> false
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    companion object {
        private var instance: WeedleKeyboardService? = null

        /**
         * Returns null before onCreate and after onDestroy, so callers must check for null.
         */
        fun getInstance(): WeedleKeyboardService? {
            return instance
        }
    }
}
