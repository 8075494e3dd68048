/*
 * Answers method calls. "openApp" launches another installed app by its package name.
 * "shareImageToTimeline" writes image bytes to a cache file and sends them to one fixed share
 * activity of another app through a content Uri. Each handled call reports one boolean through
 * result.success, and caught failures become false. Unknown method names get notImplemented.
 * onKeyEvent reads a "handled" flag from a key-event reply and passes it to a sink reached through
 * target.
 */
package app.channel;

import core.MethodCall;

import input.KeyEventSink;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import plugin.MethodResult;

import com.baopinyunhui.bp.MainActivity;

import messaging.KeyEventListener;
import messaging.MethodCallHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import text.Strings;

public final class WechatShareHandler implements MethodCallHandler, KeyEventListener {
    /**
     * onMethodCall casts this to MainActivity, but onKeyEvent casts it to another
     * WechatShareHandler whose own target is a KeyEventSink. Which entry point works depends on
     * what was passed to the constructor.
     */
    public final Object target;

    public WechatShareHandler(Object target) {
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        boolean success = false;
        if ("openApp".equals(call.method)) {
            String packageName = (String) call.argument("package");
            MainActivity mainActivity = (MainActivity) this.target;
            Intent launchIntent;
            // A null or blank package name, or a package with no launcher entry, skips the launch,
            // so the reply stays false instead of being an error.
            if (packageName != null && !Strings.isBlank(packageName) && (launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName)) != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mainActivity.startActivity(launchIntent);
                    success = true;
                } catch (Exception e) {
                    // Activity could not be started
                }
            }
            // Replies exactly once on this branch, true only after startActivity returned without
            // throwing.
            result.success(success);
        } else if ("shareImageToTimeline".equals(call.method)) {
            byte[] imageBytes = (byte[]) call.argument("image");
            String text = (String) call.argument("text");
            // A missing text becomes empty, so the isBlank check below leaves out the description
            // extra.
            if (text == null) {
                text = "";
            }
            
            MainActivity mainActivity = (MainActivity) this.target;
            
            // A missing or zero-length image is rejected before any file is touched.
            if (imageBytes == null || imageBytes.length == 0) {
                result.success(false);
                return;
            }
            
            boolean shareResult;
            try {
                // Ensure the share_images directory exists
                File shareDir = new File(mainActivity.getCacheDir(), "share_images");
                // The mkdirs result is ignored. If the directory cannot be made, the
                // FileOutputStream below throws, and the catch turns that into false.
                shareDir.mkdirs();
                
                // Create a temporary file for the image
                File imageFile = new File(shareDir, "timeline.jpg");
                
                // Write the image bytes to the file
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    // The fixed name timeline.jpg means each share overwrites the previous image
                    // in the cache directory.
                    out.write(imageBytes);
                }
                
                // Get a FileProvider Uri for the file
                Uri fileUri = FileProvider.getUriForFile(
                        mainActivity,
                        mainActivity.getPackageName() + ".fileprovider",
                        imageFile
                );
                
                // Create the share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Target WeChat Timeline directly
                shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                // The Uri comes from the FileProvider registered under "<package>.fileprovider".
                // getUriForFile throws if no provider covers this path, which also ends in false.
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                
                if (!Strings.isBlank(text)) {
                    // WeChat uses "Kdescription" for the share text
                    shareIntent.putExtra("Kdescription", text);
                }
                
                // Add permissions to allow WeChat to read the file URI
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                // If the target activity is not installed, startActivity throws
                // ActivityNotFoundException, and the catch reports false.
                mainActivity.startActivity(shareIntent);
                shareResult = true;
            } catch (Exception e) {
                shareResult = false;
            }
            result.success(shareResult);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onKeyEvent(Object message) {
        WechatShareHandler handler = (WechatShareHandler) this.target;
        boolean handled = false;
        if (message != null) {
            try {
                // A null message, or a missing or non-boolean "handled" key, leaves handled false,
                // so the sink is still called once with false.
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventSink) handler.target).handle(handled);
    }
}
