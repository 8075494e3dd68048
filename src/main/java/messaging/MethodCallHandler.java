/*
 * Receives a decoded call together with the result it answers through.
 */
package messaging;

import core.MethodCall;

import plugin.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
