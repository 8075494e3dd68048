// Stand-in for the Flutter engine's native bridge (not rebuilt here): only its log call.
package io.flutter.embedding.engine;

import android.util.Log;

public final class FlutterJNI {
    public static void log(String message) {
        Log.i("FlutterJNI", message);
    }
}
