/*
 * Uses Robolectric to drive MainActivity's method channel through the activity's engine. Each call
 * opens a channel there, invokes a method with a map built from alternating keys and values, and
 * reads what the handler answered. Further tests build channels with other codecs and options to
 * check queued handlers, message channels and key-event replies.
 */
package com.baopinyunhui.bp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.channel.WechatShareHandler;
import app.http.CallOptions;
import app.http.HttpCall;

import input.KeyEventSink;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.Bytes;
import messaging.JsonCodec;

import org.json.JSONObject;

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
        /**
         * "none" stays when nothing answers, which tells a missing reply apart from a null result.
         */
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
        new HttpCall(activity.getFlutterEngine(), MainActivity.CHANNEL).invokeMethod(method, arguments, answer);
        // The answer is read as soon as invokeMethod returns, so only replies given during the
        // call are seen.
        return answer.value;
    }

    @Test
    public void openAppStartsAnInstalledPackageOnly() throws Exception {
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a launcher filter makes the package look installed and launchable.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // A missing package, a blank name and no argument all answer false and start nothing.
        assertEquals(false, call("openApp", "package", "com.example.missing"));
        assertEquals(false, call("openApp", "package", "  "));
        assertEquals(false, call("openApp"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(true, call("openApp", "package", "com.example.other"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void shareImageToTimelineWritesTheImageAndStartsWechat() throws Exception {
        File image = new File(activity.getCacheDir(), "share_images/timeline.jpg");
        // Empty image bytes are refused before any file is written.
        assertEquals(false, call("shareImageToTimeline", "image", new byte[0], "text", "hi"));
        assertFalse(image.exists());

        assertEquals(true, call("shareImageToTimeline", "image", new byte[] {1, 2, 3}, "text", "hi"));
        // The image goes into the cache's share_images folder and is shared through the app's
        // FileProvider authority, which the test rebuilds to compare the URI.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(image.toPath()));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The intent names one fixed timeline share screen of another app, not a chooser.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), share.getComponent());
        Uri expected = FileProvider.getUriForFile(activity, "com.baopinyunhui.bp.fileprovider", image);
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("hi", share.getStringExtra("Kdescription"));
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
        // The read grant lets the receiving app open the content URI; the mask ignores unrelated
        // flags.
        assertEquals(flags, share.getFlags() & flags);

        assertEquals(true, call("shareImageToTimeline", "image", new byte[] {1}, "text", " "));
        // Blank text leaves the description extra out entirely.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("Kdescription"));

        // checkActivities makes starting an unresolvable intent fail, so the handler reports false
        // when no app can take the share.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call("shareImageToTimeline", "image", new byte[] {1}));
    }

    @Test
    public void otherMethodsAndUnregisteredChannelsAreNotImplemented() {
        // A method the handler does not know answers not implemented.
        assertEquals("not implemented", call("shareToFriends"));
        // Clearing the handler makes even a known method answer not implemented.
        new HttpCall(activity.getFlutterEngine(), MainActivity.CHANNEL).setMethodCallHandler(null);
        assertEquals("not implemented", call("openApp", "package", "com.example.other"));
    }

    @Test
    public void handlerRegisteredWithCallOptionsIsReached() {
        HttpCall channel = new HttpCall(activity.getFlutterEngine(), "queued", Bytes.EMPTY, new CallOptions(1), 7);
        channel.setMethodCallHandler((call, result) -> result.success(call.method + call.argument("n")));
        // With null arguments, argument("n") reads null; no callback is given, so nothing is
        // checked here.
        channel.invokeMethod("ping", null, null);
        Answer answer = new Answer();
        channel.invokeMethod("ping", new HashMap<>(Map.of("n", 1)), answer);
        assertEquals("ping1", answer.value);
    }

    @Test
    public void messageChannelCarriesMessageAndReply() {
        HttpCall channel = new HttpCall(activity.getFlutterEngine(), "keys", JsonCodec.INSTANCE, null, 7);
        List<Object> received = new ArrayList<>();
        channel.setMessageHandler((message, reply) -> {
            received.add(message.toString());
            // The reply map is encoded by JsonCodec and comes back to the sender as a JSONObject.
            reply.onKeyEvent(Map.of("handled", true));
        });
        channel.send(new HashMap<>(Map.of("key", "a")), received::add);
        assertEquals("{\"key\":\"a\"}", received.get(0));
        assertEquals(true, ((JSONObject) received.get(1)).opt("handled"));
    }

    @Test
    public void keyEventReplyReachesTheSink() {
        HttpCall channel = new HttpCall(activity.getFlutterEngine(), "keys", JsonCodec.INSTANCE, null, 7);
        List<Boolean> handled = new ArrayList<>();
        WechatShareHandler listener = new WechatShareHandler(new WechatShareHandler((KeyEventSink) handled::add));
        // Sent before any handler is registered, so the first recorded flag is false.
        channel.send(new HashMap<>(), listener);
        channel.setMessageHandler((message, reply) -> reply.onKeyEvent(Map.of("handled", true)));
        channel.send(new HashMap<>(), listener);
        assertEquals(List.of(false, true), handled);
    }
}
