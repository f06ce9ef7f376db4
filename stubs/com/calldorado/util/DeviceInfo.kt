// Stand-in for the Calldorado SDK's device helpers: debug system properties, the device's country
// code, and the host app's install and update times.
package com.calldorado.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/** True when the system property is set to "true" (as with `adb shell setprop`). */
fun isDebugPropertyEnabled(name: String): Boolean = try {
    Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        .invoke(null, name) == "true"
} catch (e: Exception) {
    false
}

/** The SIM's country, else the locale's, lower-case. */
fun getCountryCode(context: Context): String {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    return (tm?.simCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country).lowercase(Locale.ROOT)
}

fun getFirstInstallTime(context: Context): Long =
    context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime

fun getLastUpdateTime(context: Context): Long =
    context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
