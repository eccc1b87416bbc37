package com.mellatec.jibha;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: the GL view is taken as GL 2.0 without extensions on a 1080x1920 screen. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Implementation
    public int getWidth() {
        return 1080;
    }

    @Implementation
    public int getHeight() {
        return 1920;
    }
}
