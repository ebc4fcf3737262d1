/*
 * Checks, under Robolectric, that starting the app console loads its start page.
 */
package co.pelberix.axischromecast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsTheStartPageThatConfigNames() {
        assertEquals("file:///android_asset/www/index.html", AppConsole.start().loadedUrl());
    }
}
