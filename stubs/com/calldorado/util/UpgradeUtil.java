// Stand-in for the Calldorado SDK's UpgradeUtil: the server base address the sync posts to (the
// configs' current server address, else CalldoradoApplication.serverUrl), the host app's package
// as "host", and whether this is the first handshake (no handshake done yet) or an upgraded install
// (installed before its last update).
package com.calldorado.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.CommunicationConfig;

import java.util.List;

public final class UpgradeUtil {

    public static final String TAG = "UpgradeUtil";

    private UpgradeUtil() {}

    public static String getServerUrl(Context context) {
        CommunicationConfig config = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig();
        List addresses = config.getServerAddresses();
        int pointer = config.getServerAddressPointer();
        if (addresses != null && pointer >= 0 && pointer < addresses.size()) {
            return String.valueOf(addresses.get(pointer));
        }
        return CalldoradoApplication.serverUrl;
    }

    public static String getHost(Context context) {
        return context.getPackageName();
    }

    public static boolean isFirstHandshake(Context context) {
        return !CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isHandshakeDone();
    }

    public static boolean isUpgrade(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
