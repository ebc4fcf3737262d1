/*
 * Builds the list of reporting delegates from the app name, type, platform, context, device data
 * and configuration map, the inputs the delegate constructors here start with.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;

public interface EchoDelegateFactory {
    List<Delegate> getDelegates(String appName, ApplicationType appType, String platform, Context context,
                                EchoDeviceDataProvider device, HashMap<String, String> configurationMap);
}
