/*
 * One class serves several unrelated roles, chosen by the constructor. The roles are spannable
 * text with attributes (kind 4), a socket wrapper with source and sink (kind 5), a call dispatcher
 * with three deques (kind 1), a request builder with method and headers (kind 2) and a messenger
 * channel with name, codec and options. The four Object fields hold different types in each role.
 * Every method casts them to what its role expects, so a method called on an instance built for
 * another role throws ClassCastException. Only toString reads kind.
 */
package app.http;

import support.Batch;

import internal.ErrorReporter;
import internal.NamedThreadFactory;
import internal.Util;

import calls.Call;

import headers.Headers;

import collections.Defaults;
import collections.ListUtil;

import callbacks.ErrorCallback;

import core.MethodCall;

import streams.Sink;
import streams.Source;
import streams.SourceSink;

import plugin.MethodResult;

import sockets.SinkImpl;
import sockets.SourceImpl;

import messaging.BinaryMessenger;
import messaging.Bytes;
import messaging.KeyEventListener;
import messaging.MessageCodec;
import messaging.MethodCallHandler;
import messaging.MethodCodec;
import messaging.ResponseHandler;
import messaging.ResultCallback;

import spans.SpanTypes;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.LocaleStringAttribute;
import io.flutter.view.StringAttribute;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpCall implements ErrorCallback, SourceSink {
    /**
     * Set by every constructor. Kind 5 makes toString print the socket, and every other kind uses
     * the default Object.toString.
     */
    public int kind;
    public Object socket;
    public Object method;
    public Object client;
    public Object callback;

    public HttpCall(String str, List<StringAttribute> list, String str2, String language) {
        this.kind = 4;
        this.socket = str;
        this.method = list;
        this.callback = str2;
        this.client = language;
    }

    /**
     * Returns null when no text is set. Otherwise it layers attribute spans, then an optional URL
     * span and locale span over the whole text.
     */
    public final SpannableString buildSpannable() {
        if (socket == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString((String) socket);
        List<StringAttribute> list = (List<StringAttribute>) this.method;
        if (list != null) {
            for (StringAttribute attribute : list) {
                // Ordinal 0 adds a verbatim TTS span and 1 adds a locale span over attribute.start
                // to attribute.end. Any other type adds nothing.
                int spanType = SpanTypes.ordinal(attribute.type);
                if (spanType == 0) {
                    spannableString.setSpan(new TtsSpan.Builder(TtsSpan.TYPE_VERBATIM).build(), attribute.start, attribute.end, 0);
                } else if (spanType == 1) {
                    spannableString.setSpan(new LocaleSpan(Locale.forLanguageTag(((LocaleStringAttribute) attribute).locale)), attribute.start, attribute.end, 0);
                }
            }
        }
        String reference = (String) this.callback;
        if (reference != null && !reference.isEmpty()) {
            // Covers the entire text. For example, text "abc" gets the URL span over 0 to 3.
            spannableString.setSpan(new URLSpan(reference), 0, ((String) socket).length(), 0);
        }
        String language = (String) this.client;
        if (language != null && !language.isEmpty()) {
            spannableString.setSpan(new LocaleSpan(Locale.forLanguageTag(language)), 0, ((String) socket).length(), 0);
        }
        return spannableString;
    }

    @Override
    public final void setTag(Object tag) {
        socket = tag;
    }

    @Override
    public final void setError(Object token, String description) {
        // Reuses the fields as an error record: "sqlite_error" goes in method, description in
        // client and token in callback.
        method = "sqlite_error";
        client = description;
        callback = token;
    }

    /**
     * Creates the pool lazily. The synchronized keyword makes concurrent first calls share one
     * pool. With zero core threads, an unbounded maximum and a SynchronousQueue, each task gets an
     * idle thread or a new one, and idle threads exit after 60 seconds.
     */
    public final synchronized ExecutorService executorService() {
        if (socket == null) {
            socket = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory(Util.threadNamePrefix + " Dispatcher", false));
        }
        return (ExecutorService) socket;
    }

    /**
     * The finished call must be in callback, or IllegalStateException is thrown. When the executor
     * is shut down, all waiting calls in method are drained. Otherwise waiting calls move into
     * client until it holds 64. For example, with 62 in client and 5 waiting, 2 move and 3 stay.
     */
    public final void finish(Call call) {
        ExecutorService dispatcherExecutor = executorService();
        boolean isShutdown = dispatcherExecutor.isShutdown();
        Batch finishedCalls;
        synchronized (this) {
            if (((ArrayDeque) callback).remove(call)) {
                if (isShutdown || ((ArrayDeque) client).isEmpty()) {
                    ((ArrayDeque) callback).isEmpty();
                }
                if (isShutdown) {
                    List mutableList = ListUtil.toList((ArrayDeque) method);
                    ((ArrayDeque) method).clear();
                    finishedCalls = new Batch(3, mutableList);
                } else {
                    ArrayList promotedCalls = new ArrayList();
                    Iterator it = ((ArrayDeque) method).iterator();
                    while (it.hasNext() && ((ArrayDeque) client).size() < 64) {
                        Object readyCall = it.next();
                        it.remove();
                        promotedCalls.add(readyCall);
                        ((ArrayDeque) client).add(readyCall);
                    }
                    finishedCalls = new Batch(3, promotedCalls);
                }
            } else {
                throw new IllegalStateException("Call wasn't in-flight!");
            }
        }
        // Runs after the lock is released, so execute is never called while holding this monitor.
        for (Object readyCall : (List) finishedCalls.items) {
            if (isShutdown) {
                throw null;
            }
            dispatcherExecutor.execute((Runnable) readyCall);
        }
    }

    public final File nativeLibraryFile(Context context) {
        // Path inside the app-private "lib" directory. mapLibraryName adds the platform prefix and
        // suffix to "flutter".
        return new File(context.getDir("lib", Context.MODE_PRIVATE), System.mapLibraryName("flutter"));
    }

    /**
     * Both checks run before anything changes, so an invalid name or value throws with the headers
     * untouched. removeAll then makes this a replace, not an append.
     */
    public final void addHeader(String name, String value) {
        Batch headers = (Batch) client;
        Headers.checkName(name);
        Headers.checkValue(value, name);
        headers.removeAll(name);
        Headers.add(headers, name, value);
    }

    public final void logFormat(String str, Object... objArr) {
        // Locale.US keeps number formatting the same on every device locale. The message is logged
        // only when callback is non-null.
        String format = String.format(Locale.US, str, objArr);
        if ((ErrorReporter) callback != null) {
            FlutterJNI.log(format);
        }
    }

    /**
     * Rejects an empty name and methods that need a body. For example, "DELETE" is stored and
     * "POST" throws.
     */
    public final void setMethod(String str) {
        if (str.length() > 0) {
            if (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("QUERY") || str.equals("REPORT")) {
                throw new IllegalArgumentException("method " + str + " must have a request body.");
            }
            method = str;
        } else {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
    }

    public final void setMessageHandler(ResponseHandler responseHandler) {
        String str = (String) method;
        BinaryMessenger messenger = (BinaryMessenger) socket;
        CallOptions options = (CallOptions) callback;
        if (options != null) {
            // A null handler is passed through as null rather than wrapped. With options present,
            // registration goes through the queue-aware call.
            messenger.setMessageHandlerOnQueue(str, responseHandler != null ? new MethodCall(17, this, responseHandler) : null, options);
            return;
        }
        messenger.setMessageHandler(str, responseHandler != null ? new MethodCall(17, this, responseHandler) : null);
    }

    public final void setMethodCallHandler(MethodCallHandler methodCallHandler) {
        String str = (String) method;
        BinaryMessenger messenger = (BinaryMessenger) socket;
        CallOptions options = (CallOptions) callback;
        if (options != null) {
            messenger.setMessageHandlerOnQueue(str, methodCallHandler != null ? new MethodCall(19, this, methodCallHandler) : null, options);
            return;
        }
        messenger.setMessageHandler(str, methodCallHandler != null ? new MethodCall(19, this, methodCallHandler) : null);
    }

    public final void invokeMethod(String name, Object arguments, MethodResult methodResult) {
        // The call is encoded with the codec in client. A null methodResult sends with no reply
        // callback.
        MethodCall methodCall = new MethodCall(name, arguments, 18, false);
        ((BinaryMessenger) socket).send((String) method, ((MethodCodec) client).encodeMethodCall(methodCall), methodResult == null ? null : new ResultCallback(1, this, methodResult));
    }

    @Override
    public final Source getSource() {
        return (SourceImpl) callback;
    }

    @Override
    public final Sink getSink() {
        return (SinkImpl) client;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 5:
                return ((Socket) socket).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Sets only kind and leaves all four fields null.
     */
    public HttpCall(int n, boolean isConfigOwner) {
        this.kind = n;
    }

    /**
     * Channel layout: socket holds the messenger, method the channel name, client the codec and
     * callback the optional queue options.
     */
    public HttpCall(BinaryMessenger messenger, String name, Object codec, CallOptions options, int kind) {
        this.kind = kind;
        this.socket = messenger;
        this.method = name;
        this.client = codec;
        this.callback = options;
    }

    public HttpCall(BinaryMessenger m, String s) {
        // No options and kind 7, with Bytes.EMPTY as the codec.
        this(m, s, Bytes.EMPTY, null, 7);
    }

    public final void send(Serializable body, KeyEventListener resultCallback) {
        ((BinaryMessenger) socket).send((String) method, ((MessageCodec) client).encodeMessage(body), resultCallback == null ? null : new ResultCallback(0, this, resultCallback));
    }

    /**
     * Socket layout: method holds a fresh AtomicInteger, and the sink and source are built around
     * this instance.
     */
    public HttpCall(Socket socket) throws IOException {
        this.kind = 5;
        this.socket = socket;
        this.method = new AtomicInteger();
        this.client = new SinkImpl(this);
        this.callback = new SourceImpl(this);
    }

    /**
     * Unlike HttpCall(2), this sets no default method or headers, so those fields stay null.
     */
    public HttpCall(boolean isConfigDefault) {
        this.kind = 2;
    }

    public HttpCall(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // Dispatcher layout: method queues waiting calls, client receives calls promoted
                // by finish, and callback holds the calls finish removes.
                this.method = new ArrayDeque<>();
                this.client = new ArrayDeque<>();
                this.callback = new ArrayDeque<>();
                return;
            case 2:
                // Request defaults: method "GET" and an empty header batch in client, which
                // addHeader edits.
                this.callback = Defaults.DEFAULT_VALUE;
                this.method = "GET";
                this.client = new Batch(4);
                return;
            default:
                // Any other kind gets a HashSet in socket and two option objects, CallOptions(1)
                // in method and CallOptions(0) in client.
                CallOptions primaryOptions = new CallOptions(1);
                CallOptions secondaryOptions = new CallOptions(0);
                this.socket = new HashSet<>();
                this.method = primaryOptions;
                this.client = secondaryOptions;
                return;
        }
    }
}
