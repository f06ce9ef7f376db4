/*
 * Static helpers that answer permission questions for an Android context and log the results.
 * hasPermission and hasLocationPermission only report whether the app's manifest requests a
 * permission. checkPermission and checkAndLogPermission ask whether it is granted at runtime.
 * addImpliedPermissions grows a caller's list with extra permissions, chosen from the ones already
 * in it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.pelririx.logging.sdk.ALog;

import java.util.ArrayList;

public abstract class PermissionUtils {

    public final static String TAG = "yY4";

    /**
     * True when either location permission is declared in the manifest, whether or not it has been
     * granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasPermission(Context context, String permission) {
        PackageInfo i = null;
        try {
            // A failed lookup leaves i null, so the method falls through to false.
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (i != null && i.requestedPermissions != null) {
            for (String p : i.requestedPermissions) {
                if (p.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int checkPermission(Context context, String permission) {
        try {
            return PermissionChecker.checkSelfPermission(context, permission);
        } catch (NoClassDefFoundError e) {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Changes the given list in place. Only READ_CALL_LOG is checked before adding; the other
     * permissions are appended even if already present.
     */
    public static void addImpliedPermissions(ArrayList<String> permissions) {
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.CALL_PHONE);
            permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
            if (!permissions.contains(Manifest.permission.READ_CALL_LOG))
                permissions.add(Manifest.permission.READ_CALL_LOG);
        }
        if (permissions.contains(Manifest.permission.WRITE_CONTACTS))
            permissions.add(Manifest.permission.READ_CONTACTS);
        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean checkAndLogPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so a grant is logged at info level and any other
        // result at error level.
        if (PermissionUtils.checkPermission(context, permission) == 0) {
            ALog.INSTANCE.i(TAG, "GRANTED " + permission);
            return true;
        } else {
            ALog.INSTANCE.e(TAG, "DENIED " + permission);
            return false;
        }
    }
}
