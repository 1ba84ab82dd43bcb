/*
 * Builds a map of OS, build and app facts from android.os.Build, the context and the instance.
 */
package utils;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

import model.SdkInstance;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * Device facts sent with each request.
     */
    public static final Map getDeviceInfo(Context context, SdkInstance sdkInstance) {
        // A LinkedHashMap keeps the keys in insertion order.
        Map<String, Object> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("os", "ANDROID");
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        // SDK_INT goes in as an Integer; the other Build values are strings.
        deviceInfo.put("sdkInt", Build.VERSION.SDK_INT);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("packageName", context.getPackageName());
        // The key appId holds the instance id.
        deviceInfo.put("appId", sdkInstance.getInstanceMeta().getInstanceId());
        return deviceInfo;
    }
}
