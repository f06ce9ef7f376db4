/*
 * Asks the user to allow autostart on certain device brands. It shows a dialog that the user
 * cannot cancel, with a message chosen by brand. The positive button opens the brand's own
 * settings screen by explicit component name. The negative button dismisses the dialog and tells
 * the hosting activity to continue without permissions. Each settings opener first checks that the
 * target package is installed. Some openers then try several known components in turn, relying on
 * startSettingsActivity rethrowing a failed launch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.util.CustomizationUtil;

/*
    This file is responsible for asking the user for autostart on relevant Android Brands
 */
public final class AutoStartPermissionHelper {
    public static final String TAG = "jx1";
    /**
     * Passed to startActivityForResult for every settings screen this class opens, so any result
     * from those screens reaches the activity under this request code.
     */
    private static final int AUTO_START_REQUEST_CODE = 154366743;
    @SuppressLint("StaticFieldLeak")
    public static AutoStartPermissionHelper instance;

    /**
     * Lazily creates one shared instance, with a second null check inside the lock so concurrent
     * first calls build only one. The context matters only to the first call, and the constructor
     * does not keep it.
     */
    public static AutoStartPermissionHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (AutoStartPermissionHelper.class) {
                if (instance == null) {
                    instance = new AutoStartPermissionHelper(context);
                }
            }
        }
        return instance;
    }


    public AutoStartPermissionHelper(Context context) {
    }

    /**
     * Walks the full list of installed applications looking for an exact package-name match, so
     * the cost grows with the number of installed apps. Returns false when nothing matches.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored autostart attempt counter is incremented before the dialog is built, so the count
     * includes attempts whose dialog is never shown. Any exception from the config lookup or
     * dialog creation is logged and gives null, so callers must handle a null dialog.
     */
    public Dialog buildAutoStartDialog(final Activity activity) {
        try {
            Configs configs = CalldoradoApplication.getInstance(activity).getConfigs();
            int autostarttries = configs.getPermissionsConfig().getAutoStartTries();

            configs.getPermissionsConfig().setAutoStartTries(autostarttries + 1);
            return createAutoStartDialog(activity);

        } catch (Exception e) {
            ALog.INSTANCE.d(TAG, "buildCorrectNeedAutoStartPermissionDialog: " + e);
        }
        return null;
    }

    /**
     * The activity must be a PermissionCheckActivity, because the negative callback casts it to
     * that type. The positive callback opens the brand's settings screen first and only then
     * dismisses the dialog.
     */
    public final Dialog createAutoStartDialog(final Activity activity) {
        ALog.INSTANCE.d(TAG, "requesting AutoStart permission");
        final Dialog d = CustomizationUtil.createDialog(activity, null, getAutoStartMessage(activity), DefaultStrings.getInstance(activity).autoStartButtonText,  null, new CustomizationUtil.MaterialDialogListener() {
            @Override
            public void onNegative(Dialog dialog) {
                ALog.INSTANCE.d(TAG, "callback no on delete info dialog  = cancel");
                dialog.dismiss();
                ((PermissionCheckActivity) activity).continueWithoutPermissions();
            }

            @Override
            public void onPositive(Dialog dialog) {
                openAutoStartSettingsForBrand(activity);
                dialog.dismiss();
            }
        });
        // With cancelling disabled, back press and outside touches cannot close the dialog, so the
        // user must pick one of the two buttons.
        d.setCancelable(false);

        return d;
    }

    /**
     * Picks a message string by the lowercased Build.BRAND, and brands without their own case use
     * the default branch. If the string lookup throws, a hard-coded English message is returned
     * instead of propagating the exception.
     */
    public final String getAutoStartMessage(Activity activity) {
        try {
            switch (Build.BRAND.toLowerCase()) {
                case "xiaomi":
                    return DefaultStrings.getInstance(activity).autoStartMessageXiaomi;
                case "oppo":
                    return DefaultStrings.getInstance(activity).autoStartMessageOppo;
                case "vivo":
                    return DefaultStrings.getInstance(activity).autoStartMessageXiaomi;
                case "letv":
                    return DefaultStrings.getInstance(activity).autoStartMessageLetv;
                case "honor":
                    return DefaultStrings.getInstance(activity).autoStartMessageHuawei;
                case "huawei":
                    return DefaultStrings.getInstance(activity).autoStartMessageHuawei;
                default:
                    return DefaultStrings.getInstance(activity).autoStartMessageXiaomi;
            }
        } catch (Exception ex) {
            return "One last thing! Please scroll down to this app and enable \u201cAutostart\u201d in settings, for the app to run perfectly.";
        }
    }

    public final void openAutoStartSettingsForBrand(Activity activity) {
        String full_release = Build.VERSION.RELEASE;
        ALog.INSTANCE.d(TAG, "getAutoStartPermission: " + full_release);
        String lower_case_brand = Build.BRAND.toLowerCase();
        double release;
        // Only the first two characters are parsed: "8.1" becomes "8.", which parses as 8.0, and
        // "12.1" becomes 12.0. A one-character release such as "9" is parsed whole. A release that
        // does not start with a number makes parseDouble throw, and this method does not catch it.
        if (full_release.length() > 1) {
            release = Double.parseDouble(full_release.substring(0, 2));
        } else {
            release = Double.parseDouble(full_release);
        }
        // Brands without a case open nothing. For the first two cases, a settings screen is opened
        // only when the parsed release is below 7.0. At 7.0 or above the switch breaks, so the
        // positive button just dismisses the dialog.
        switch (lower_case_brand) {
            case "huawei":
                if (release >= 7.0) break;
                openHuaweiAutoStart(activity);
                break;
            case "honor":
                if (release >= 7.0) break;
                openHonorAutoStart(activity);
                break;
            case "oppo":
                openOppoAutoStart(activity);
                break;
            case "vivo":
                openVivoAutoStart(activity);
                break;
            case "xiaomi":
                openXiaomiAutoStart(activity);
                break;
            case "letv":
                openLetvAutoStart(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the autostart management screen only when its security center package is installed.
     * Otherwise, or if the launch throws, nothing is opened and the failure is only logged.
     */
    public final void openXiaomiAutoStart(Activity activity) {
        if (isPackageInstalled(activity, "com.miui.securitycenter")) {
            try {
                startSettingsActivity(activity, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } catch(Exception e) {
                ALog.INSTANCE.d(TAG, "autoStartXiaomi: " + e);
                return;
            }
        }
    }

    /**
     * Opens the same package and activity as openHonorAutoStart. The only difference is that a
     * failure is logged through ALog instead of printed as a stack trace.
     */
    public final void openHuaweiAutoStart(Activity activity) {
        if (isPackageInstalled(activity, "com.huawei.systemmanager")) {
            try {
                startSettingsActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } catch(Exception e) {
                ALog.INSTANCE.d(TAG, "autoStartHuawei: " + e);
            }
        }
    }

    public final void openHonorAutoStart(Activity activity) {
        if (isPackageInstalled(activity, "com.huawei.systemmanager")) {
            try {
                startSettingsActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Proceeds if either package is installed, then tries three components in order. Each later
     * attempt runs only after the previous launch threw, which startSettingsActivity makes
     * possible by rethrowing. If all three fail, the method returns quietly.
     */
    public final void openVivoAutoStart(Activity activity) {
        if (!isPackageInstalled(activity, "com.iqoo.secure") && !isPackageInstalled(activity, "com.vivo.permissionmanager")) {
            return;
        }
        try {
            startSettingsActivity(activity, "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        } catch (Exception ignored) {
            ignored.printStackTrace();
            try {
                startSettingsActivity(activity, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            } catch (Exception e0){
                e0.printStackTrace();
                try {
                    startSettingsActivity(activity, "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses the same three-step fallback as openVivoAutoStart, checking two safe-center packages.
     * The third attempt reuses the first package with a different activity path.
     */
    public final void openOppoAutoStart(Activity activity) {
        if (!isPackageInstalled(activity, "com.coloros.safecenter") && !isPackageInstalled(activity, "com.oppo.safe")) {
            return;
        }
        try {
            startSettingsActivity(activity, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } catch (Exception ignored) {
            ignored.printStackTrace();
            try {
                startSettingsActivity(activity, "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
            } catch (Exception e0){
                e0.printStackTrace();
                try {
                    startSettingsActivity(activity, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the autoboot manager only when its package is installed. A launch failure is printed
     * and swallowed.
     */
    public final void openLetvAutoStart(Activity activity) {
        if (isPackageInstalled(activity, "com.letv.android.letvsafe")) {
            try {
                startSettingsActivity(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches an explicit component, named by package and class, for a result. A failure such as
     * ActivityNotFoundException is printed and then rethrown, so callers can fall back to another
     * component.
     */
    public final void startSettingsActivity(Activity activity, String componentPackage, String componentClass){
        try {
            Intent i = new Intent();
            i.setComponent(new ComponentName(componentPackage, componentClass));
            activity.startActivityForResult(i, AUTO_START_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
