/* Stand-in for mediarouter-v7 (no version served here): only the members the app and the cast stand-ins call. */
package android.support.v7.media;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes a device can send media to. The receiver device is a stand-in: while a callback asks
 * for discovery, the receiver named by the system property {@code cast.receiver} shows up as a
 * route (none when the property is unset). A receiver runs any cast application.
 */
public final class MediaRouter {
    public static final int AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE = 1;
    public static final int AVAILABILITY_FLAG_REQUIRE_MATCH = 2;
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final String CAST_CATEGORY_PREFIX = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaRouteSelector> selectors = new ArrayList<>();
    private RouteInfo selected;

    private MediaRouter(Application application) {
        this.application = application;
    }

    /** One router per application (a process holds one). */
    public static synchronized MediaRouter getInstance(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new MediaRouter(application);
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.add(callback);
        selectors.add(selector);
        if ((flags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0) {
            handler.post(this::discover);
        }
    }

    public void removeCallback(Callback callback) {
        int at = callbacks.indexOf(callback);
        if (at >= 0) {
            callbacks.remove(at);
            selectors.remove(at);
        }
    }

    private void discover() {
        String name = System.getProperty("cast.receiver");
        if (TextUtils.isEmpty(name) || findRoute(name) != null) {
            return;
        }
        RouteInfo route = new RouteInfo(this, name);
        routes.add(route);
        for (int i = 0; i < callbacks.size(); i++) {
            if (route.matchesSelector(selectors.get(i))) {
                callbacks.get(i).onRouteAdded(this, route);
            }
        }
    }

    private RouteInfo findRoute(String name) {
        for (RouteInfo route : routes) {
            if (route.getName().equals(name)) {
                return route;
            }
        }
        return null;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    /** Only receiver routes are listed (no default route), so both flags come down to a match. */
    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        for (RouteInfo route : routes) {
            if (route.matchesSelector(selector)) {
                return true;
            }
        }
        return false;
    }

    public RouteInfo getSelectedRoute() {
        return selected;
    }

    public void selectRoute(RouteInfo route) {
        if (route == selected) {
            return;
        }
        unselect();
        selected = route;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    /** Leaves the selected receiver route, if any. */
    public void unselect() {
        RouteInfo route = selected;
        if (route != null) {
            selected = null;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onRouteUnselected(this, route);
            }
        }
    }

    public static final class RouteInfo {
        private final MediaRouter router;
        private final String name;

        RouteInfo(MediaRouter router, String name) {
            this.router = router;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return selector != null && selector.getControlCategory().startsWith(CAST_CATEGORY_PREFIX);
        }

        public void select() {
            router.selectRoute(this);
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) { }
        public void onRouteRemoved(MediaRouter router, RouteInfo route) { }
        public void onRouteSelected(MediaRouter router, RouteInfo route) { }
        public void onRouteUnselected(MediaRouter router, RouteInfo route) { }
    }
}
