/*
 * Checks under Robolectric that the screen-lock view manager turns the system's screen-off and
 * screen-on broadcasts into onLockEvent events aimed at the view's id, and that it stops once the
 * view is dropped. Two shadows replace the React Native host. JavaMaps makes Arguments.createMap
 * return a proxy over a HashMap, so payloads print as plain maps. NoBridge gives ReactContext no
 * CatalystInstance. The test's context subclass answers getJSModule with a recording proxy, so
 * each receiveEvent call becomes a list entry of id, event name and payload.
 */
package com.pelvilio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen-lock view under the manager, with React Native's native host replaced here: event
 * maps are plain Java maps and the JavaScript side records the events it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReactNativeScreenLockViewTest.JavaMaps.class, ReactNativeScreenLockViewTest.NoBridge.class})
public class ReactNativeScreenLockViewTest {

    @Implements(Arguments.class)
    public static class JavaMaps {
        @Implementation
        public static WritableMap createMap() {
            Map<String, Object> values = new HashMap<>();
            // Only putString and toString do anything: putString stores into the map and toString
            // prints it. Every other method returns null, so the expected {isLock=true} text
            // appears only if the payload is built with putString.
            return (WritableMap) Proxy.newProxyInstance(WritableMap.class.getClassLoader(), new Class<?>[] {WritableMap.class},
                    (proxy, method, args) -> method.getName().equals("putString") ? values.put((String) args[0], args[1])
                            : method.getName().equals("toString") ? values.toString() : null);
        }
    }

    /** No native bridge (CatalystInstance) behind the context; the test's subclass answers getJSModule. */
    @Implements(ReactContext.class)
    public static class NoBridge {
        @Implementation
        public CatalystInstance getCatalystInstance() {
            // Anything that reaches for the native bridge through the context gets null instead of
            // a running JavaScript instance.
            return null;
        }

        /**
         * Left empty, so the call does nothing when there is no instance.
         */
        @Implementation
        public void initializeWithInstance(CatalystInstance instance) {
        }
    }

    @Test
    public void screenOffAndOnReachJavaScriptAsLockEvents() throws Exception {
        List<String> received = new ArrayList<>();
        // Joins the target id, event name and payload of each receiveEvent call with spaces and
        // records the result; every other method returns null.
        Object javaScript = Proxy.newProxyInstance(RCTEventEmitter.class.getClassLoader(), new Class<?>[] {RCTEventEmitter.class},
                (proxy, method, args) -> method.getName().equals("receiveEvent") ? received.add(args[0] + " " + args[1] + " " + args[2]) : null);
        ReactApplicationContext application = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // getJSModule is overridden so event dispatch from the view reaches the recording proxy;
        // cast throws if the proxy does not implement the requested class.
        ThemedReactContext context = new ThemedReactContext(application, RuntimeEnvironment.getApplication()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
                return module.cast(javaScript);
            }
        };

        ReactNativeScreenLockViewManager manager = new ReactNativeScreenLockViewManager();
        View view = manager.createViewInstance(context);
        // This id becomes the first field of each recorded event, which is the 7 in the expected
        // strings.
        view.setId(7);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The broadcasts are delivered through the main looper, so the receivers run only once it
        // is idled here.
        ShadowLooper.idleMainLooper();

        assertEquals("ReactNativeScreenLockView", manager.getName());
        // The order matters: screen off yields isLock=true, then screen on yields isLock=false.
        assertEquals(List.of("7 onLockEvent {isLock=true}", "7 onLockEvent {isLock=false}"), received);

        // Once the component unmounts, its view no longer reports.
        manager.onDropViewInstance(view);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Still two, because the later screen-off reached no receiver after onDropViewInstance.
        assertEquals(2, received.size());
    }
}
