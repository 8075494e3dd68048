package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import calls.Call;

import internal.ErrorReporter;

import io.flutter.view.LocaleStringAttribute;
import io.flutter.view.StringAttribute;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.Batch;

/** HttpCall's kinds other than the messenger form. */
@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {
    @Test
    public void buildSpannableCoversAttributesAndWholeText() {
        StringAttribute spell = new StringAttribute();
        spell.start = 0;
        spell.end = 5;
        spell.type = StringAttribute.Type.SPELLOUT;
        LocaleStringAttribute french = new LocaleStringAttribute();
        french.start = 6;
        french.end = 11;
        french.type = StringAttribute.Type.LOCALE;
        french.locale = "fr";
        SpannableString text = new HttpCall("Hello world", List.of(spell, french), "https://a.example", "de").buildSpannable();

        TtsSpan tts = text.getSpans(0, 11, TtsSpan.class)[0];
        assertEquals(TtsSpan.TYPE_VERBATIM, tts.getType());
        assertEquals(0, text.getSpanStart(tts));
        assertEquals(5, text.getSpanEnd(tts));
        LocaleSpan[] locales = text.getSpans(0, 11, LocaleSpan.class);
        assertEquals("fr", locales[0].getLocale().getLanguage());
        assertEquals(6, text.getSpanStart(locales[0]));
        assertEquals(11, text.getSpanEnd(locales[0]));
        assertEquals("de", locales[1].getLocale().getLanguage());
        assertEquals(0, text.getSpanStart(locales[1]));
        assertEquals(11, text.getSpanEnd(locales[1]));
        URLSpan link = text.getSpans(0, 11, URLSpan.class)[0];
        assertEquals("https://a.example", link.getURL());
        assertEquals(0, text.getSpanStart(link));
        assertEquals(11, text.getSpanEnd(link));
        assertNull(new HttpCall(null, List.of(spell), null, null).buildSpannable());
    }

    @Test
    public void dispatcherKeepsOnePoolAndFinishesInFlightCallsOnly() throws Exception {
        HttpCall dispatcher = new HttpCall(1);
        assertSame(dispatcher.executorService(), dispatcher.executorService());
        assertEquals("HttpCall Dispatcher", dispatcher.executorService().submit(() -> Thread.currentThread().getName()).get());

        Call call = new Call();
        CountDownLatch ran = new CountDownLatch(1);
        ((ArrayDeque<Object>) dispatcher.method).add((Runnable) ran::countDown);
        ((ArrayDeque<Object>) dispatcher.callback).add(call);
        dispatcher.finish(call);
        assertEquals(0, ((ArrayDeque<Object>) dispatcher.callback).size());
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> dispatcher.finish(call));
        assertEquals("Call wasn't in-flight!", e.getMessage());
    }

    @Test
    public void requestBuilderChecksMethodsAndReplacesHeaders() {
        HttpCall request = new HttpCall(2);
        request.setMethod("HEAD");
        assertEquals("HEAD", request.method);
        assertThrows(IllegalArgumentException.class, () -> request.setMethod(""));
        assertThrows(IllegalArgumentException.class, () -> request.setMethod("POST"));

        request.addHeader("Accept", "a");
        request.addHeader("accept", "b");
        assertThrows(IllegalArgumentException.class, () -> request.addHeader("bad name", "c"));
        assertThrows(IllegalArgumentException.class, () -> request.addHeader("accept", "c\u0001"));
        assertEquals(List.of("accept", "b"), ((Batch) request.client).items);
    }

    @Test
    public void socketSinkReachesPeerAndSourceReadsItsAnswer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket socket = new Socket(server.getInetAddress(), server.getLocalPort())) {
            HttpCall call = new HttpCall(socket);
            try (Socket peer = server.accept()) {
                call.getSink().write(new byte[] {7, 8});
                byte[] received = peer.getInputStream().readNBytes(2);
                peer.getOutputStream().write(new byte[] {received[1], received[0]});
                byte[] answer = new byte[2];
                assertEquals(2, call.getSource().read(answer));
                assertArrayEquals(new byte[] {8, 7}, answer);
            }
            assertEquals(socket.toString(), call.toString());
        }
    }

    @Test
    public void errorTagLibraryAndLogging() {
        HttpCall call = new HttpCall(0, false);
        Object token = new Object();
        call.setError(token, "disk full");
        assertEquals("sqlite_error", call.method);
        assertEquals("disk full", call.client);
        assertSame(token, call.callback);
        call.setTag("tag");
        assertEquals("tag", call.socket);

        Context context = RuntimeEnvironment.getApplication();
        File library = call.nativeLibraryFile(context);
        assertEquals(context.getDir("lib", 0), library.getParentFile());
        assertEquals(System.mapLibraryName("flutter"), library.getName());

        call.callback = null;
        call.logFormat("%.2f", 1.5);
        assertEquals(0, ShadowLog.getLogsForTag("FlutterJNI").size());
        call.callback = new ErrorReporter();
        call.logFormat("%.2f", 1.5);
        assertEquals("1.50", ShadowLog.getLogsForTag("FlutterJNI").get(0).msg);
    }
}
