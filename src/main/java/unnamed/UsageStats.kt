/*
 * Limits usage-stat events so each one fires at most once per calendar day or month. It does this
 * by comparing the current time with a timestamp stored in CommunicationConfig. Each report method
 * reads its own timestamp and returns early when that time falls in the current period; otherwise
 * it dispatches the event and saves the current time. The public entry points pair a daily check
 * with its monthly counterpart. reportAfterCallStat instead keeps a SharedPreferences flag for
 * each stat.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager
import com.pelririx.android.stats.PelririxStats as CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.configs.CommunicationConfig
import com.calldorado.util.IntentUtil
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar

object UsageStats {

    @JvmStatic
    fun reportDaily(context: Context, communicationConfig: CommunicationConfig) {
        // Only DAY_OF_YEAR is compared, not the year, so an event last reported on day 64 of one
        // year suppresses the event on day 64 of the next.
        val configsTimestamp = communicationConfig.getLatestGestureEventReportedTimestamp()

        val configsCalendar = Calendar.getInstance()
        configsCalendar.timeInMillis = configsTimestamp

        val currentCalendar = Calendar.getInstance()

        if (currentCalendar.get(Calendar.DAY_OF_YEAR) != configsCalendar.get(Calendar.DAY_OF_YEAR)) {
            CalldoradoStats.dispatchCDOEvent(context, "navigation_gestures_enabled")
            communicationConfig.setLatestGestureEventReportedTimestamp(currentCalendar.timeInMillis)
        }
    }

    @JvmStatic
    fun reportActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        // The daily and monthly checks keep separate timestamps, so one call may send both events,
        // either one or neither.
        reportActive(context, communicationConfig)
        reportMonthlyActive(context, communicationConfig)
    }

    @JvmStatic
    fun reportLegacyUsers(context: Context, communicationConfig: CommunicationConfig) {
        // These use the legacy getLastDauTs and getLastMauTs values, which are independent of
        // those read by reportActiveUsers.
        reportActiveOld(context, communicationConfig)
        reportMonthlyActiveOld(context, communicationConfig)
    }

    /* Given the stat param, this method will check if the stat has been already logged, and if not, it'll log it */
    @JvmStatic
    fun reportAfterCallStat(context: Context, stat: String) {
        // For stat "share" the key is "share_aftercall"; that key is both the preference name and
        // the dispatched event name.
        val statKey = "${stat}_aftercall"
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(statKey, false)) {
            // The flag is set before dispatching, so any later call with the same stat reads true
            // and does nothing. apply updates the in-memory preferences at once and writes to disk
            // in the background.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(statKey, true).apply()
            CalldoradoStats.dispatchCDOEvent(context, statKey)

            // Only this stat is mirrored to Firebase Analytics, under another event name and with
            // no parameters, and only on its first call.
            if (stat == "overlay_permission_notification_overlay_accepted_first") {
                ALog.d("StatsUtil", "firebase: Stat = overlay_accepted_firebase")
                FirebaseAnalytics.getInstance(context)
                    .logEvent("overlay_accepted_firebase", null)
            }
        }
    }


    @JvmStatic
    fun reportInactiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        // Unlike reportActiveUsers, both inactive checks dispatch first and store the timestamp
        // afterwards.
        reportInactive(context, communicationConfig)
        reportMonthlyInactive(context, communicationConfig)
    }

    fun reportMonthlyActive(context: Context, config: CommunicationConfig) {
        val monthlyCurrentCal = Calendar.getInstance()
        val monthlyLastMauCal = Calendar.getInstance()

        val lastMau = config.getLatestMauReportedTimestamp()
        monthlyLastMauCal.timeInMillis = lastMau

        // A zero timestamp means nothing has been stored yet, so the period check is skipped and
        // the event is sent.
        if (lastMau != 0L) {
            // Both month and year must match to skip: a last report in March 2023 with the current
            // time in March 2024 sends the event.
            if (monthlyLastMauCal.get(Calendar.MONTH) == monthlyCurrentCal.get(Calendar.MONTH)
                && monthlyLastMauCal.get(Calendar.YEAR) == monthlyCurrentCal.get(Calendar.YEAR)
            ) {
                return
            }
        }
        // The timestamp is saved before dispatching, so if the dispatch throws, the event is not
        // retried this month.
        config.setLatestMauReportedTimestamp(System.currentTimeMillis())
        CalldoradoStats.dispatchCDOEvent(context, "MonthlyActiveUsers", true)
    }

    fun reportMonthlyInactive(context: Context, config: CommunicationConfig) {
        val monthlyIACurrentCal = Calendar.getInstance()
        val monthlyIALastMiauCal = Calendar.getInstance()

        val mIALastMiau = config.getLastMiauTs()
        monthlyIALastMiauCal.timeInMillis = mIALastMiau

        if (mIALastMiau != 0L) {
            if (monthlyIALastMiauCal.get(Calendar.MONTH) == monthlyIACurrentCal.get(Calendar.MONTH)
                && monthlyIALastMiauCal.get(Calendar.YEAR) == monthlyIACurrentCal.get(Calendar.YEAR)
            ) {
                return
            }
        }

        CalldoradoStats.dispatchCDOEvent(context, "MonthlyInactiveUsers")
        config.setLastMiauTs(monthlyIACurrentCal.timeInMillis)
    }

    fun reportInactive(context: Context, config: CommunicationConfig) {
        val inactiveCurrentCal = Calendar.getInstance()
        val inactiveLastDiauCal = Calendar.getInstance()

        val dIALastDiau = config.getLastDiauTs()
        inactiveLastDiauCal.timeInMillis = dIALastDiau

        if (dIALastDiau != 0L) {
            // Day of month and month are compared but the year is not, so a report on 10 June
            // suppresses the event on 10 June a year later.
            if (inactiveLastDiauCal.get(Calendar.DAY_OF_MONTH) == inactiveCurrentCal.get(Calendar.DAY_OF_MONTH)
                && inactiveLastDiauCal.get(Calendar.MONTH) == inactiveCurrentCal.get(Calendar.MONTH)
            ) {
                return
            }
        }

        CalldoradoStats.dispatchCDOEvent(context, "InactiveUsers")
        config.setLastDiauTs(inactiveCurrentCal.timeInMillis)
    }

    fun reportActive(context: Context, config: CommunicationConfig) {
        val activeUsersTs = config.getLatestDauReportedTimestamp()

        val activeUsersConfigsCalendar = Calendar.getInstance()
        activeUsersConfigsCalendar.timeInMillis = activeUsersTs

        val currentCalendar = Calendar.getInstance()

        // A zero timestamp always counts as a new day; otherwise only DAY_OF_YEAR is compared.
        if (activeUsersTs == 0L || currentCalendar.get(Calendar.DAY_OF_YEAR) != activeUsersConfigsCalendar.get(Calendar.DAY_OF_YEAR)) {
            config.setLatestDauReportedTimestamp(currentCalendar.timeInMillis)

            // The daily active report also goes out through IntentUtil.sendEvent, alongside the
            // stats dispatch below.
            IntentUtil.sendEvent(
                context,
                "active_users_cdo",
                "active_users_reported_once_a_day"
            )

            CalldoradoStats.dispatchCDOEvent(context, "ActiveUsers", true)
        }
    }

    fun reportActiveOld(context: Context, config: CommunicationConfig) {
        val activeCurrentCal = Calendar.getInstance()
        val activeUsersLastDauCal = Calendar.getInstance()

        val dDALastDau = config.getLastDauTs()
        activeUsersLastDauCal.timeInMillis = dDALastDau

        if (dDALastDau != 0L) {
            // This applies the same day-of-month and month rule as reportInactive to the legacy
            // getLastDauTs value.
            if (activeUsersLastDauCal.get(Calendar.DAY_OF_MONTH) == activeCurrentCal.get(Calendar.DAY_OF_MONTH)
                && activeUsersLastDauCal.get(Calendar.MONTH) == activeCurrentCal.get(Calendar.MONTH)
            ) {
                return
            }
        }

        CalldoradoStats.dispatchCDOEvent(context, "ActiveUsersOld", true)
        config.setLastDauTs(activeCurrentCal.timeInMillis)
    }

    fun reportMonthlyActiveOld(context: Context, config: CommunicationConfig) {
        val monthlyActiveCurrentCal = Calendar.getInstance()
        val monthActiveUsersLastDauCal = Calendar.getInstance()

        // getLastMauTs is separate from the getLatestMauReportedTimestamp used by
        // reportMonthlyActive, so the two monthly events are limited independently.
        val configMauTs = config.getLastMauTs()
        monthActiveUsersLastDauCal.timeInMillis = configMauTs
        if (configMauTs != 0L) {
            if (monthActiveUsersLastDauCal.get(Calendar.MONTH) == monthlyActiveCurrentCal.get(
                    Calendar.MONTH
                )
                && monthActiveUsersLastDauCal.get(Calendar.YEAR) == monthlyActiveCurrentCal.get(
                    Calendar.YEAR
                )
            ) {
                return
            }
        }

        CalldoradoStats.dispatchCDOEvent(context, "MonthlyActiveUsersOld", true)
        config.setLastMauTs(monthlyActiveCurrentCal.timeInMillis)
    }
}
