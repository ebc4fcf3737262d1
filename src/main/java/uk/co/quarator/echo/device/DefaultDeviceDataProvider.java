/*
 * Supplies device facts to Echo on Android: a hashed device identifier, screen size, orientation,
 * network and screen-reader state, plus a private preferences store. The constructor runs first
 * because it opens the preferences, reads the stored library version and decides once whether this
 * counts as a new install. After that, isNewInstall and getEchoSharedPreferences only return what
 * the constructor set up. The device ID path reads ANDROID_ID and passes it through
 * prepareDeviceId, and getBarbDeviceId reuses that same value. The remaining getters query system
 * services on each call and keep no state of their own.
 */
package uk.co.quarator.echo.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Map;

import uk.co.quarator.echo.enumerations.Orientation;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.StringUtils;

public class DefaultDeviceDataProvider implements EchoDeviceDataProvider {

	private Context context;
	/**
	 * Opened once in the constructor and returned by getEchoSharedPreferences, so the version
	 * marker and callers share one store.
	 */
	private SharedPreferences echoPreferences;
	/**
	 * Set only in the constructor, and only when no version was stored and the comScore
	 * preferences hold no entries.
	 */
	private boolean newInstall = false;
	private static final String ECHO_VERSION_NUMBER_KEY = "EchoVersionNumber";
	public static final String ECHO_USER_PREFS = "EchoUserPrefs";
	public static final String COMSCORE_SHARED_PREFERENCES = "cSPrefs";
	private static final String UNKNOWN_VERSION = "unknown";

	public DefaultDeviceDataProvider(Context context) {
		this.context = context;

		echoPreferences = context.getSharedPreferences(ECHO_USER_PREFS, Context.MODE_PRIVATE);
		String echoVersion = echoPreferences.getString(ECHO_VERSION_NUMBER_KEY, UNKNOWN_VERSION);
		// Cases, traced: a stored "17.4.0" (versionCompare against "17.5.0" negative), or nothing
		// stored but comScore preferences present, both rewrite the version as "17.5.0" without
		// marking a new install. Nothing stored and no comScore data marks a new install and
		// stores "17.5.0" too. A stored version not older than "17.5.0" leaves everything
		// untouched.
		if((!echoVersion.equals(UNKNOWN_VERSION) && (StringUtils.versionCompare(echoVersion, "17.5.0") < 0)) 
				|| (echoVersion.equals(UNKNOWN_VERSION) && comScoreSharedPreferencesExist())){
			storeVersionCode("17.5.0");
		}
		else if(echoVersion.equals(UNKNOWN_VERSION) && !comScoreSharedPreferencesExist()) {

			newInstall = true;
			storeVersionCode("17.5.0");
		}
	}

	private void storeVersionCode(String version) {
		// apply() commits in memory at once and writes to disk in the background, so the
		// constructor does not block on storage.
		echoPreferences.edit().putString(ECHO_VERSION_NUMBER_KEY, version).apply();
	}

	/**
	 * Gets the device identifier used by Echo: the SHA-1 hash of
	 * Settings.Secure.ANDROID_ID, hex encoded.
	 */
	@Override
	public String getDeviceId() {
		String deviceId = getAndroidId();
		return prepareDeviceId(deviceId);
	}

	/**
	 * @return the Android ID associated with Settings.Secure.ANDROID_ID
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Hashes and hex encodes the deviceId provided.<br>
	 * @param deviceId the string to hash.
	 * @return the hashed id, "unknown" for a null deviceId
	 */
	protected String prepareDeviceId(String deviceId) {
		try {
			String hashedDeviceId = "unknown";
			if(deviceId != null) {
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				byte[] digestBytes = digest.digest(deviceId.getBytes());

				Formatter formatter = new Formatter();
				try {
					for (byte b: digestBytes) {
						// Formatter applies %x to a Byte as its unsigned value, so 0xA3 prints as
						// "a3". The 20-byte SHA-1 digest therefore becomes 40 lowercase hex
						// characters.
						formatter.format("%02x", b);
					}

					hashedDeviceId = formatter.toString();
				}
				finally {
					// Closed in finally so the Formatter is released even if formatting throws.
					formatter.close();
				}
			}   
			return hashedDeviceId; 
		} catch (NoSuchAlgorithmException e) {
			if (EchoDebug.DEBUG_ENABLED) {
				Log.d(this.getClass().getName(), "Device does not support MD5", e);
			}
		}

		// Reached only when SHA-1 is unavailable, which lets callers tell a failed hash apart from
		// the "unknown" of a missing ID.
		return "unableToHash";
	}

	@Override
	public String getBarbDeviceId() {
		// Returns the same hashed ANDROID_ID as getDeviceId, not a separate identifier.
		return getDeviceId();
	}

	public Orientation getOrientation() {
		Orientation orientation;

		switch (context.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			orientation = Orientation.PORTRAIT;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			orientation = Orientation.LANDSCAPE;
			break;
		// Covers any configuration value other than portrait or landscape, such as undefined.
		default:
			orientation = Orientation.UNKNOWN;
			break;
		}

		return orientation;
	}

	public boolean isScreenReaderEnabled() {
		// Touch exploration stands in for a screen reader. The check needs API 14, and older
		// devices report false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
			return am.isTouchExplorationEnabled();
		}
		else{
			return false;
		}
	}

	public boolean isNetworkOnline() {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isOnline = true;

		// Wi-Fi is checked first, and mobile only if Wi-Fi is not connected. A network of any
		// other type, or no info for either type, gives false.
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = netInfo != null && netInfo.isConnected();

		if(!wifi) {
			netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean mobile = netInfo != null && netInfo.isConnected(); 
			if(!mobile) {
				isOnline = false;
			}
		}

		return isOnline;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public int getScreenWidth() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = 0;

		// API 13 and later fill a Point through getSize, while earlier versions use the deprecated
		// getWidth; the annotations above silence the lint and deprecation warnings for this
		// split.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		else{
			width = display.getWidth(); // deprecated
		}

		return width;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public int getScreenHeight() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int height = 0;

		// Same version split as getScreenWidth, reading the y of the Point or the deprecated
		// getHeight.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		}
		else{
			height = display.getHeight(); // deprecated
		}

		return height;
	}

	@Override
	public void debugLog(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public boolean isNewInstall() {
		return newInstall;
	}

	@Override
	public SharedPreferences getEchoSharedPreferences() {
		return echoPreferences;
	}

	private boolean comScoreSharedPreferencesExist(){
		SharedPreferences sharedPrefs = context.getSharedPreferences(COMSCORE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// Any stored entry counts as existing comScore data, which the constructor reads as a sign
		// of an earlier install.
		Map<String,?> prefsMap = sharedPrefs.getAll();
		return !prefsMap.isEmpty();
	}
}
