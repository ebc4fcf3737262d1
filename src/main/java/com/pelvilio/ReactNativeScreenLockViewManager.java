/*
 * Exposes the screen-lock view to React Native under the name "ReactNativeScreenLockView" and
 * builds one view per JS component. When React drops a view, its broadcast receiver is
 * unregistered. "onLockEvent" is exported as a bubbling event so JS can subscribe through an
 * onLockEvent prop.
 */
package com.pelvilio;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class ReactNativeScreenLockViewManager extends SimpleViewManager<View> {

  /**
   * The JS side must request the native component by exactly this name.
   */
  public static final String REACT_CLASS = "ReactNativeScreenLockView";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public View createViewInstance(ThemedReactContext reactContext) {
    return new ReactNativeScreenLockView(reactContext);
  }

  @Override
  public void onDropViewInstance(View view) {
    // The cast below holds because createViewInstance only ever returns ReactNativeScreenLockView.
    super.onDropViewInstance(view);
    // The view registered its receiver on its context when it was created.
    view.getContext().unregisterReceiver(((ReactNativeScreenLockView) view).broadcastReceiver);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    // Maps the native event name to its bubbled registration name, which JS uses as the prop.
    return MapBuilder.builder()
            .put(
                    "onLockEvent",
                    MapBuilder.of(
                            "phasedRegistrationNames",
                            MapBuilder.of("bubbled", "onLockEvent")))
            .build();
  }
}
