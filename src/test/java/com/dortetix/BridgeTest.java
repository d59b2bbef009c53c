package com.dortetix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity on a phone-sized screen, as the game does, before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class BridgeTest {
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test has new app folders, but FileProvider keeps the roots it first found.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.setupActivity(AppActivity.class);
        idle();
    }

    /** Runs what the SDKs and the GL thread have posted to the main thread so far. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What evalString has handed the game's script so far. */
    protected static List<String> scripts() {
        idle();
        return ShadowLog.getLogsForTag("JsBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
