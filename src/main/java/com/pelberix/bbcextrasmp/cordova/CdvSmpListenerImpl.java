/*
 * Forwards each JSON result to the attached Cordova callback as an OK result.
 */
package com.pelberix.bbcextrasmp.cordova;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class CdvSmpListenerImpl implements CdvSmpListener {
    private CallbackContext callbackContext;

    public void setCallbackContext(CallbackContext value) {
        this.callbackContext = value;
    }

    private void dispatchEvent(JSONObject value) {
        PluginResult result = new PluginResult(PluginResult.Status.OK, value);
        // Keeping the callback open lets one JavaScript callback receive every later result, not
        // only the first.
        result.setKeepCallback(true);
        this.callbackContext.sendPluginResult(result);
    }

    @Override
    public void sendResult(JSONObject result) {
        dispatchEvent(result);
    }
}
