package com.baopinyunhui.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import app.http.HttpCall;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import plugin.MethodResult;

/** MainActivity's channel, driven from the other side through its engine. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Records what the other side answers. */
    static final class Answer implements MethodResult {
        Object value = "none";

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void notImplemented() {
            value = "not implemented";
        }
    }

    private Object call(String method, Object... keysAndValues) {
        HashMap<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        new HttpCall(activity.getFlutterEngine(), MainActivity.CHANNEL).sendRequest(method, arguments, answer);
        return answer.value;
    }

    @Test
    public void openAppStartsAnInstalledPackageOnly() throws Exception {
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertEquals(false, call("openApp", "package", "com.example.missing"));
        assertEquals(false, call("openApp", "package", "  "));
        assertEquals(false, call("openApp"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(true, call("openApp", "package", "com.example.other"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
