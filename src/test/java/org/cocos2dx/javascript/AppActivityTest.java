package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppActivityTest {
    @Test
    public void starts() {
        AppActivity a = Robolectric.setupActivity(AppActivity.class);
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            System.out.println(i + " " + v + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        }
        System.out.println(shadowOf(a).getLastRequestedPermission());
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) System.out.println(l.tag + ": " + l.msg);
    }
}
