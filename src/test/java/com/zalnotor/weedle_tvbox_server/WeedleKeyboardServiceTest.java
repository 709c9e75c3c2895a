/*
 * Binds WeedleKeyboardService to a focused field in another activity before each test and checks
 * what reaches the field. The keys come from three places: names sent over a live WebSocket
 * connection, system keys sent by name, and on-screen keys pressed through onKey. Each test runs
 * the main-looper work before it reads the field.
 */
package com.zalnotor.weedle_tvbox_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.zalnotor.weedle_tvbox_server.keyboard.WeedleKeyboardService;
import com.zalnotor.weedle_tvbox_server.ozvi.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WeedleKeyboardServiceTest {
    private EditText field;
    private ServiceController<WeedleKeyboardService> keyboard;

    @Before
    public void bind() {
        field = Device.field();
        keyboard = Device.keyboardBoundTo(field);
    }

    @After
    public void unbind() {
        keyboard.destroy();
    }

    private String typed(String... names) {
        for (String name : names) {
            keyboard.get().sendKeyByName(name);
        }
        // Idling the main looper lets the work the keys posted reach the field before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return field.getText().toString();
    }

    @Test
    public void remoteKeysSentToTheServiceTypeIntoTheField() throws Exception {
        Device.wifiInfo();
        ServiceController<WebSocketService> service =
                Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        try {
            Device.network(true);
            Device.Client client = new Device.Client();
            // With the keyboard bound in @Before, the server reports the granted state instead of
            // refused.
            Device.await(() -> client.received.contains("keyboard_permission_granted"));
            client.send("a");
            client.send("b");
            Device.await(() -> "ab".equals(field.getText().toString()));
            client.send("key67");
            // key67 removes the last character, so "ab" becomes "a".
            Device.await(() -> "a".equals(field.getText().toString()));
            client.closeBlocking();
        } finally {
            service.destroy();
        }
    }

    @Test
    public void systemKeysOpenHomeAndSetTheMusicVolume() {
        // key3 types nothing and starts an activity in the home category.
        assertEquals("", typed("key3"));
        Intent home = shadowOf(Device.app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        AudioManager audio = (AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        typed("key24");
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Starting from 5, key24 raises the music stream to 6, and two key25 presses bring it down
        // to 4.
        typed("key25", "key25");
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("", typed("key164"));
    }

    @Test
    public void otherNamesThrow() {
        // A name after "key" that isn't a number fails when parsed, and "ab", which has no "key"
        // prefix, gets a NullPointerException.
        assertThrows(NumberFormatException.class, () -> keyboard.get().sendKeyByName("keyA"));
        assertThrows(NullPointerException.class, () -> keyboard.get().sendKeyByName("ab"));
    }

    private void pressOn(KeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Keys are found by their label and pressed with their first code, as the keyboard
            // view would press them.
            if (label.contentEquals(key.label)) {
                keyboard.get().onKey(key.codes[0], key.codes);
            }
        }
    }

    @Test
    public void onScreenKeysTypeShiftDeleteAndEnter() {
        KeyboardView view = (KeyboardView) keyboard.get().onCreateInputView();
        // Shift stays on after B until it is pressed again: a, Shift, b gives "aB" and Space adds
        // a space. The second Shift turns it off, so c stays lower case, and Del removes d,
        // leaving "aB c".
        for (String label : new String[] {"a", "Shift", "b", "Space", "Shift", "c", "d", "Del"}) {
            pressOn(view, label);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("aB c", field.getText().toString());
        assertFalse(view.getKeyboard().isShifted());
        pressOn(view, "New line");
        // With no editor-action listener set, Done types a newline, just as New line does.
        pressOn(view, "Done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("aB c\n\n", field.getText().toString());

        List<KeyEvent> enter = new ArrayList<>();
        field.setOnEditorActionListener((v, actionId, event) -> enter.add(event));
        // Once the field has a listener, Done reaches it as key events, the last of them being the
        // key-up.
        pressOn(view, "Done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KeyEvent.ACTION_UP, enter.get(enter.size() - 1).getAction());
    }
}
