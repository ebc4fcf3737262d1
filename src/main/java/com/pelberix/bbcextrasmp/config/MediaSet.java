/*
 * Chooses the media set name by device form: the tablet name when DeviceUtils.isTablet() is true,
 * otherwise the phone name.
 */
package com.pelberix.bbcextrasmp.config;

import com.pelberix.bbcextrasmp.utils.DeviceUtils;

public class MediaSet {

	// Media Sets
	private static final String MOBILE_PHONE_MAIN_MEDIASET = "mobile-phone-main";
	private static final String MOBILE_TABLET_MAIN_MEDIASET = "mobile-tablet-main";

	public static String getMediaSet() {
		return DeviceUtils.isTablet() ? MOBILE_TABLET_MAIN_MEDIASET : MOBILE_PHONE_MAIN_MEDIASET;
	}

}
