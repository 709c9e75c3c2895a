package com.zalnotor.weedle_tvbox_server.ozvi;

import a.c.b.d;
import a.c.b.f;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class FullscreenHelper {
    public static final Companion Companion = new Companion((d) null);

    public static final class Companion {
        private Companion() {

        }

        public Companion(d marker) {
            this();
        }

        public final void hideSystemUi(Activity activity) {
            f.b(activity, "activity");
            Window window = activity.getWindow();
            f.a(window, "activity.window");
            View decorView = window.getDecorView();
            f.a(decorView, "activity.window.decorView");
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
