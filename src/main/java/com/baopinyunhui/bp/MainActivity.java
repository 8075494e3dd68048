/*
 * The Flutter activity that, once its engine is configured, registers a share handler on the
 * method channel named by CHANNEL.
 */
package com.baopinyunhui.bp;

import app.channel.WechatShareHandler;
import app.http.HttpCall;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public final class MainActivity extends FlutterActivity {
    /**
     * ChannelTest opens its own channel under this name to reach the handler, so both sides must
     * use the same string.
     */
    public static final String CHANNEL = "wechat_share";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new HttpCall(flutterEngine, CHANNEL).setMethodCallHandler(new WechatShareHandler(this));
    }
}
