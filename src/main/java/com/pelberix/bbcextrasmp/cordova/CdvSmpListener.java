/*
 * Lets the Cordova plugin attach the callback that SmpListener results are sent through.
 */
package com.pelberix.bbcextrasmp.cordova;

import com.pelberix.bbcextrasmp.interfaces.SmpListener;

import org.apache.cordova.CallbackContext;

public interface CdvSmpListener extends SmpListener {
    void setCallbackContext(CallbackContext callbackContext);
}
