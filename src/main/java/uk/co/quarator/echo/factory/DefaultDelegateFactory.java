/*
 * Builds the list of analytics delegates that Echo reports to, reading an on/off flag for each
 * from the configuration map. getDelegates cleans the app name and platform once, then checks the
 * comscore, ati and barb flags in that order. The returned list therefore holds at most one
 * delegate of each kind, in that order. Each delegate is built by its own private helper, which
 * receives the cleaned values and the same configuration map. An unsupported comScore version
 * leaves that delegate out instead of failing, except in debug builds.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.delegate.ati.AtiDelegate;
import uk.co.quarator.echo.delegate.ati.AtiTag;
import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.StreamingAnalyticsFacade;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.delegate.spring.SpringStreamsWrapper;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.identity.UserPromiseHelper;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.WebviewCookieManager;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;
import uk.co.quarator.echo.util.webviewCookies.CookieManagerFactory;

/**
 * Can be used to create a list of the default delegates used by Echo.
 */
public class DefaultDelegateFactory implements EchoDelegateFactory {

    /**
     * Shared by every getDelegates call on this factory and used only to clean the app name and
     * platform before they reach any delegate.
     */
    private LabelCleanser labelCleanser = new LabelCleanser();

    /**
     * appType is passed unchanged to comScore and ATI, while the barb delegate receives neither
     * appType nor platform.
     */
    @Override
    public List<Delegate> getDelegates(final String appName,
			 	       								   ApplicationType appType,
				 					                   final String platform,
								   					   final Context context,
								   					   final EchoDeviceDataProvider device,
								   					   final HashMap<String, String> configurationMap
                                                       ) {
        final List<Delegate> delegates = new ArrayList<>();
        // The app name is cleaned as the value of an app_name label, while the platform goes
        // through the counter-name cleaner, so the two may be altered by different rules.
        final String cleanAppName = labelCleanser.cleanLabelValue(
                "app_name",
                appName);
        final String cleanPlatform = labelCleanser.cleanCountername(platform);
        Delegate comScoreDelegate;
        Delegate atiDelegate;
        Delegate springDelegate;

        // parseBoolean gives true only for the text true in any letter case, and a missing key
        // yields null, which parses as false, so each delegate stays off unless its flag is set.
        if (Boolean.parseBoolean(configurationMap.get("comscore.enabled"))) {
            comScoreDelegate = getComScoreDelegate(
                    cleanAppName,
                    appType,
                    cleanPlatform,
                    context,
                    device,
                    configurationMap);
            // Null here means the comScore version was unsupported outside debug mode, and the
            // delegate is then left out of the list.
            if (comScoreDelegate != null) {
                delegates.add(comScoreDelegate);
            }
        }

        if (Boolean.parseBoolean(configurationMap.get("ati.enabled"))) {
            atiDelegate = getAtiDelegate(
                    cleanAppName,
                    appType,
                    cleanPlatform,
                    context,
                    device,
                    configurationMap);

            if (atiDelegate != null) {
                delegates.add(atiDelegate);
            }
        }

        if (Boolean.parseBoolean(configurationMap.get("barb.enabled"))) {
            springDelegate = getSpringDelegate(
                    cleanAppName,
                    context,
                    device,
                    configurationMap);

            // No null check is needed because getSpringDelegate always returns a newly built
            // delegate.
            delegates.add(springDelegate);
        }

        return delegates;
    }

    private Delegate getComScoreDelegate(final String appName,
									     final ApplicationType appType,
									     final  String platform,
									     final Context context,
									     final EchoDeviceDataProvider device,
									     final HashMap<String, String> configurationMap
    	                                 ) {
        try {
            // An absent webview_cookies_enabled key reads as false, so a cookie manager is built
            // from the context only when the flag is explicitly true.
            boolean webviewCookiesEnabled = Boolean.valueOf(configurationMap.get("webview_cookies_enabled"));

            if(webviewCookiesEnabled) {
                WebviewCookieManager cookieManager = CookieManagerFactory.build(context);
                new UserPromiseHelper(device, cookieManager, true);
            } else {
                new UserPromiseHelper(device, null, false);
            }

            return new ComScoreDelegate(
                    appName,
                    appType,
                    platform,
                    context,
                    device,
                    new StreamingAnalyticsFacade(),
                    new CSAppTag(),
                    configurationMap);
        } catch (final UnsupportedComscoreVersion unsupportedComscoreVersion) {
            // In debug builds the unsupported-version error reaches the caller of getDelegates;
            // otherwise it is dropped and the method falls through to return null.
            if (EchoDebug.DEBUG_ENABLED) {
                throw unsupportedComscoreVersion;
            }
        }
        return null;
    }

    private Delegate getAtiDelegate(final String appName,
                                    final ApplicationType appType,
                                    final String platform,
                                    final Context context,
                                    final EchoDeviceDataProvider device,
                                    final HashMap<String, String> configurationMap
    ) {

        return new AtiDelegate(
                appName,
                appType,
                platform,
                context,
                device,
                configurationMap,
                new AtiTag());
    }

    private Delegate getSpringDelegate(final String appName,
                                        final Context context,
                                        final EchoDeviceDataProvider device,
                                        final HashMap<String, String> configurationMap
    ) {
        // The sensor gets the barb.site_code value, which is null when that key is absent,
        // together with the same cleaned app name the delegate receives.
        final SpringStreamsWrapper sensor = new SpringStreamsWrapper(
                configurationMap.get("barb.site_code"),
                appName, context);

        return new SpringDelegate(
                appName,
                sensor,
                device,
                configurationMap
        );
    }

}
