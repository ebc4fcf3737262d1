/*
 * Boots the Cordova app by letting the base activity initialize, then loading its configured
 * launchUrl.
 */
package co.pelberix.axischromecast;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
