/*
 * Wraps an Android style resource id, which styleId returns unchanged.
 */
package uk.co.quarator.smpan.ui;

import android.support.annotation.StyleRes;

public class SMPTheme {
    private int styleId;

    public SMPTheme(@StyleRes int styleId) {
        this.styleId = styleId;
    }

    @StyleRes
    public int styleId() {
        return styleId;
    }
}
