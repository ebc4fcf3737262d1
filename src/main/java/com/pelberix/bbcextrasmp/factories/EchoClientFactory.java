/*
 * Creates the analytics client used by the player from a reporting profile and destination chosen
 * earlier by configAnalytics and kept in static fields.
 */
package com.pelberix.bbcextrasmp.factories;

import android.content.Context;

import com.pelberix.bbcextrasmp.utils.ApplicationUtils;

import java.util.HashMap;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.Destination;
import uk.co.quarator.echo.enumerations.EchoProfileName;

public class EchoClientFactory {

    private static final String PROFILE_WELSAVO_ACCEPTANCE = "welsavo_acceptance";

    private static final String PRODUCTION_ENV = "prod";

    private static Destination destinationValue;
    private static String reportingProfileValue;

    public static void configAnalytics(final String reportingProfile, final String appEnvironment) {
        // Only the exact string "welsavo_acceptance" selects the acceptance profile; any other
        // value, including null, selects the default profile.
        reportingProfileValue = PROFILE_WELSAVO_ACCEPTANCE.equals(reportingProfile) ? EchoProfileName.WELSAVO_ACCEPTANCE.toString() : EchoProfileName.WELSAVO.toString();
        // Compared case-insensitively, so "PROD" counts as production; appEnvironment must not be
        // null because toLowerCase is called on it.
        destinationValue = PRODUCTION_ENV.equals(appEnvironment.toLowerCase()) ? Destination.WELSAVO : Destination.WELSAVO_TEST;
    }

    /**
     * configAnalytics must run first; otherwise both static values are null and
     * destinationValue.toString() throws.
     */
    static EchoClient getEchoClient(Context context, String gigyaId) {
        final String applicationName = ApplicationUtils.getApplicationName(context).toLowerCase();
        HashMap<String, String> defaultLabels = new HashMap<>();
        defaultLabels.put("idv5.enabled", "true");
        defaultLabels.put("barb.enabled", "false");
        defaultLabels.put("comscore.enabled", "false");
        defaultLabels.put("reporting_profile", reportingProfileValue);
        defaultLabels.put("ati.enabled", "true");
        defaultLabels.put("destination", destinationValue.toString());

        // The first argument is true exactly when an id is given.
        BBCUser bbcUser = new BBCUser(gigyaId != null, gigyaId, null);

        return new EchoClient(applicationName, ApplicationType.MOBILE_APP, applicationName + ".page", context, defaultLabels, bbcUser);
    }

}
