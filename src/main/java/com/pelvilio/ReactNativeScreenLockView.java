/*
 * A native Android view that listens for the system's screen-on and screen-off broadcasts. It
 * forwards each one as an "onLockEvent" to the JS component bound to this view's id. The
 * constructor registers a single receiver on the React context once per action. That receiver
 * stays registered until whoever owns the view's lifetime unregisters it.
 */
package com.pelvilio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * View that reports screen on/off broadcasts to JS as "onLockEvent".
 */
public class ReactNativeScreenLockView extends View {

  private final ThemedReactContext reactContext;
  /**
   * Package-visible so the view manager can unregister it. The same instance serves both actions.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      WritableMap event = Arguments.createMap();

      // isLock is sent as the string "true" or "false", not as a boolean. Any other action is
      // ignored and sends no event.
      if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        event.putString("isLock", "false");
        // getId() is the React tag of this view, so the event reaches the matching JS component.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(ReactNativeScreenLockView.this.getId(), "onLockEvent", event);
      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        event.putString("isLock", "true");
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(ReactNativeScreenLockView.this.getId(), "onLockEvent", event);
      }
    }
  };

  public ReactNativeScreenLockView(ThemedReactContext reactContext) {
    super(reactContext);

    this.reactContext = reactContext;

    // Each IntentFilter holds one action, so the receiver is registered twice.
    reactContext.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    reactContext.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
  }
}
