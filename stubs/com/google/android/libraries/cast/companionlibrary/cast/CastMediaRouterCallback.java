/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

/** Hands the router's route events to the cast manager. */
public class CastMediaRouterCallback extends MediaRouter.Callback {
    private final VideoCastManager manager;

    public CastMediaRouterCallback(VideoCastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        manager.onCastDeviceDetected(route);
        manager.onCastAvailabilityChanged(true);
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        manager.onDeviceSelected(new CastDevice(route.getName()), route);
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
        manager.onDeviceSelected(null, route);
    }
}
