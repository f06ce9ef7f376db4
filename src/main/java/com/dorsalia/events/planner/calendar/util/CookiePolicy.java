/*
 * Decides whether to treat the user as being in the listed countries, and records when terms are
 * accepted. Once setTermsAccepted has stored termsAccepted, isEuUser returns false at once.
 * Otherwise it checks the SIM country, then the network country, then the time-zone ID, and
 * returns true on the first match. When nothing matches, the fallback flag decides, and it leans
 * to true when a check failed or the time zone was too short to judge. openPrivacyPolicy opens a
 * fixed page in a browser.
 */
package com.dorsalia.events.planner.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class CookiePolicy {

  /**
   * Builds a new list on each call; entries are upper-case two-letter codes matched ignoring case.
   */
  public static List<String> getEuCountryCodes() {
    final List<String> codes = new ArrayList<>();

    codes.add("AT"); //Austria
    codes.add("BE"); //Belgium
    codes.add("BG"); //Bulgaria
    codes.add("HR"); //Croatia
    codes.add("CY"); //Cyprus
    codes.add("CZ"); //Czech Republic
    codes.add("DK"); //Denmark
    codes.add("EE"); //Estonia
    codes.add("FI"); //Finland
    codes.add("FR"); //France
    codes.add("GF"); //French Guiana
    codes.add("PF"); //French Polynesia
    codes.add("TF"); //French Southern Territories
    codes.add("DE"); //Germany
    codes.add("GR"); //Greece
    codes.add("HU"); //Hungary
    codes.add("IE"); //Ireland
    codes.add("IT"); //Italy
    codes.add("LV"); //Latvia
    codes.add("LT"); //Lithuania
    codes.add("LU"); //Luxembourg
    codes.add("MT"); //Malta
    codes.add("NL"); //Netherlands
    codes.add("PL"); //Poland
    codes.add("PT"); //Portugal
    codes.add("RO"); //Romania
    codes.add("SK"); //Slovakia
    codes.add("SI"); //Slovenia
    codes.add("ES"); //Spain
    codes.add("SE"); //Sweden
    codes.add("ES"); //Spain
    codes.add("GB"); //United Kingdom

    return codes;
  }

  /**
   * isEuUser reads this same preferences file and key.
   */
  public static void setTermsAccepted(final Context context) {
    try {
      final SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CookiePolicyPreferences", Context.MODE_PRIVATE)
              .edit();
      prefsEditor.putBoolean("termsAccepted", true)
              .apply();
    } catch (Exception ex) {
      Timber.w(ex, "setTermsAccepted");
    }
  }

  public static boolean isEuUser(final Context context) {

    final SharedPreferences prefs = context.getSharedPreferences("CookiePolicyPreferences", Context.MODE_PRIVATE);
    if(prefs.getBoolean("termsAccepted",false))
      return false;


    final List<String> codes = getEuCountryCodes();

    // stays true while the country could not be determined
    boolean fallback = true;

    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      String simIso = tm.getSimCountryIso();
      if (simIso != null && simIso.length() == 2) {
        String simIsoUpper = simIso.toUpperCase();
        for (int i = 0; i < codes.size(); i++) {
          if (codes.get(i).equalsIgnoreCase(simIsoUpper)) {
            Timber.d("is EU User (sim)");
            return true;
          }
        }
      }
      // Reached whenever the SIM lookup does not throw, including an empty or unmatched code, so
      // fallback is cleared.
      fallback = false;
    } catch (Exception ex) {
    }

    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // CDMA phones skip the network check; without an exception, fallback keeps its value from
      // the SIM step.
      if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        String iso = manager.getNetworkCountryIso();
        if (iso != null && iso.length() == 2) {
          String isoUpper = iso.toUpperCase();
          for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i).equalsIgnoreCase(isoUpper)) {
              Timber.d("is EU User (net)");
              return true;
            }
          }
        }
      }
    } catch (Exception ex) {
      // A failure here sets fallback even when the SIM step succeeded.
      fallback = true;
    }

    try {
      String timeZoneID = TimeZone.getDefault()
              .getID()
              .toLowerCase();
      // Example: "utc" (3 characters) sets fallback and so ends in true. "europe/paris" contains
      // "euro" and returns true. "america/new_york" (16 characters) passes the length test without
      // a match and leaves fallback as it was.
      if (timeZoneID.length() >= 10) {
        if (timeZoneID.contains("euro")) {
          Timber.d("is EU User (time)");
          return true;
        }
      } else {
        fallback = true;
      }
    } catch (Exception ex) {
      fallback = true;
    }
    // Example: SIM "us", network "us" and zone "america/chicago" clear fallback and match nothing,
    // so the result is false. The same device with zone "utc" returns true.
    if (fallback) {
      Timber.d("is EU User (err)");
      return true;
    }
    return false;
  }


  public static void openPrivacyPolicy(Activity activity){
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/privacy-policy/"));
      activity.startActivity(intent);
    } catch (Exception ex) {
      // Any failure to start the activity, such as no app to handle the link, is only logged.
      Timber.w(ex, "Browser open failed");
    }
  }
}
