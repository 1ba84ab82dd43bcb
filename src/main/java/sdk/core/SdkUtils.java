/*
 * Two static helpers that turn SDK configuration into environment values: an app id marked for
 * debug builds, and a host name for each data center.
 */
package sdk.core;

import api.DataCenter;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

import kotlin.text.StringsKt;

public abstract class SdkUtils {
    /**
     * Returns the app id, with "_DEBUG" appended in debug mode: "abc" becomes "abc_DEBUG". Throws
     * IllegalStateException when the id is blank, before isDebug is looked at.
     */
    public static final String getAppIdForEnv( String appId, boolean isDebug) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        // isBlank also treats whitespace-only ids such as "  " as blank, so those throw too.
        if (StringsKt.isBlank(appId)) {
            throw new IllegalStateException("App-id cannot be blank.");
        }
        if (!isDebug) {
            return appId;
        }
        return appId + "_DEBUG";
    }

    public static final String getDataCenterHost(DataCenter dataCenter, boolean isDebug) {
        Intrinsics.checkNotNullParameter(dataCenter, "dataCenter");
        // A null dataCenter is rejected by the check above, before the switch could fail on it.
        switch (dataCenter) {
            case DATA_CENTER_1 :
                return "sdk-01.platform.example";
            case DATA_CENTER_2:
                return "sdk-02.platform.example";
            case DATA_CENTER_3:
                return "sdk-03.platform.example";
            case DATA_CENTER_4:
                return "sdk-04.platform.example";
            case DATA_CENTER_5:
                return "sdk-05.platform.example";
            case DATA_CENTER_100:
                return "sdk-100.platform.example";
            case DATA_CENTER_6:
                return "sdk-06.platform.example";
            default:
                // Reached only for an enum constant not listed above, for example one added to
                // DataCenter later.
                throw new NoWhenBranchMatchedException();
        }
    }
}
