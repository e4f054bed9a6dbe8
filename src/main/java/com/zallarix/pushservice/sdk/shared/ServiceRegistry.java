package com.zallarix.pushservice.sdk.shared;

import com.zallarix.pushservice.sdk.ZallarixPushProxy;

import java.util.List;

public class ServiceRegistry {
    /** The package whose push service answered SERVICE_CONNECT_SIGNAL. */
    public static String servicePackage;

    /** The app's own services, read once from its manifest. */
    public static List<String> serviceNames;

    public static String getSdkVersion() {
        return ZallarixPushProxy.getVersion();
    }
}
