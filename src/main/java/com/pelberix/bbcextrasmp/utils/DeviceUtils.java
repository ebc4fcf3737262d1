package com.pelberix.bbcextrasmp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Device facts for the player: whether the device is a tablet (its smallest width is 600dp or
 * more) and the size of the soft menu (navigation bar).
 */
public class DeviceUtils {

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private static boolean isTablet;

    public static void compute(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        isTablet = configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    /**
     * The soft menu's size in px: what the full display has beyond the area given to the app,
     * across the side where the soft menu sits.
     */
    public static int getSoftMenuSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        windowManager.getDefaultDisplay().getMetrics(usable);
        return Math.max(real.widthPixels - usable.widthPixels, real.heightPixels - usable.heightPixels);
    }
}
