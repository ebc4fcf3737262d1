/*
 * Places an embedded playout window inside a given Android view group.
 */
package uk.co.quarator.smpan.ui.launchview;

import android.view.ViewGroup;

public interface EmbeddedPlayoutWindow {
    void attachToViewGroup(ViewGroup viewGroup);
}
