/*
 * Runs one phone call as a foreground service. onStartCommand posts a phone-call foreground
 * notification and routes the "foreground_state_extra" event to onCallStarted or onCallEnded. Call
 * start preloads an ad and waits for the caller number, then runs a contact or server search. Call
 * end records stats and events and passes the search result through the user's settings to decide
 * whether CallerIdActivity opens. The methods share the application's PhoneStateData, the search
 * stored in the configs and the isFinished flag, which finishService sets to stop notifications,
 * timeouts and the service itself.
 */
package com.calldorado.receivers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.logging.sdk.ALog;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.permissions.OverlayPermissionHelper;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CallLogDurationReader;
import unnamed.CallLogEntry;
import unnamed.CurrentSetting;
import unnamed.DefaultStrings;
import unnamed.ForegroundStates;
import unnamed.InvestigationPrefs;
import unnamed.PermissionUtils;
import unnamed.PhoneStateData;
import unnamed.SearchCallbackImpl;
import unnamed.ServiceBinder;
import unnamed.ThreadWorkCallback;
import unnamed.ThreadWorkRunnable;

public class WicForegroundService extends Service {

    /**
     * One id serves both the "Call started" foreground notification and the caller notification,
     * so notify() replaces the first with the second and finishService clears whichever is showing
     * with a single cancel.
     */
    private static final int NOTIFICATION_ID = 11553353;
    /**
     * Both notification builders use this channel; createNotificationChannel registers it before
     * the foreground notification is built.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "new_calldorado_foreground_service";
    /**
     * Handed out by onBind after it is given a reference to this service, so bound clients reach
     * the service through it.
     */
    public final ServiceBinder binder = new ServiceBinder();
    public Context context;
    public Configs configs;
    public CurrentSetting currentSetting;
    public CalldoradoApplication application;
    public PhoneStateData phoneStateData;
    /**
     * Copy of the stored phone state taken in onCreate, possibly reset to idle by the stale check,
     * and refreshed from PhoneStateData in onCallEnded.
     */
    public int callState;
    public long callStartTime;
    public WICController wicController;
    /**
     * Guard read by showNotification, updateNotification, scheduleTimeout and onTimeout;
     * onStartCommand clears it and finishService sets it, so delayed callbacks that run after the
     * finish do nothing.
     */
    public boolean isFinished = false;
    /**
     * Replaced on every scheduleTimeout call; each call posts its own runnable, and the runnable
     * stops once isFinished is set.
     */
    public Handler timeoutHandler;
    public Runnable timeoutRunnable;
    /**
     * Registered with PhoneStateData in onCallStarted; it forwards the reported number to
     * onPhoneNumberReady.
     */
    public final Calldorado.OnPhoneReadyCallback phoneReadyCallback;

    public final void onActivitySkipped(String event) {
    }

    /**
     * Binds the callback as a method reference here so that one callback instance exists for the
     * whole life of the service.
     */
    public WicForegroundService() {
        phoneReadyCallback = this::onPhoneNumberReady;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder needs the service set before it is returned, so clients never receive a
        // binder with no service attached.
        binder.setService(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ALog.INSTANCE.d("WicForegroundService", "onCreate: ");
        // The application context is kept for all later lookups because it outlives this service.
        context = this.getApplicationContext();
        try {
            ALog.INSTANCE.d("WicForegroundService", "onReceive: ");
            currentSetting = CurrentSetting.getInstance(context);

            this.application = CalldoradoApplication.getInstance(context);
            this.configs = application.getConfigs();
            this.phoneStateData = application.getPhoneStateData();
            // Example of the stale check below: with a stored time three hours old (10 800 000 ms
            // ago) and state 1, the age passes 7 200 000 and callState becomes idle.
            callState = phoneStateData.getPhoneState();
            callStartTime = phoneStateData.getPhoneStateTime();

            // First time after update
            boolean isAfterUpdateFirstCall = isAfterUpdateFirstCall(configs);
            // The event is dispatched once, because markFirstCallAfterUpdate clears the flag and
            // the next onCreate then reads false.
            if (isAfterUpdateFirstCall) {
                markFirstCallAfterUpdate(configs);
            }

            // A call state older than two hours is treated as stale
            if (callStartTime > 0 && callState > 0 && System.currentTimeMillis() - callStartTime > 7200000L) {
                // This applies only when both the stored time and the state are positive.
                callState = TelephonyManager.CALL_STATE_IDLE;
            }
            // Setup stops here when the SDK has not finished initializing, so wicController is
            // fetched only for an initialized SDK.
            boolean sdkIsInitialized = configs.getSdkConfig().isSdkInitialized();
            if (!sdkIsInitialized) {
                ALog.INSTANCE.d("WicForegroundService", "isSdkIsInitialized");
                return;
            }
            wicController = application.getWicController();

            ALog.INSTANCE.d("WicForegroundService", "RECEIVE: ");
            ALog.INSTANCE.d("WicForegroundService", "SdkInitialized: " + configs.getSdkConfig().isSdkInitialized());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the flag that the SDK config keeps; markFirstCallAfterUpdate is the method that clears
     * it.
     */
    public final boolean isAfterUpdateFirstCall(Configs configs) {
        return configs.getSdkConfig().isFirstCallAfterUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.INSTANCE.d("WicForegroundService", "onStartCommand: ");
        try {
            // startForeground runs first on every start command, before any event is handled, so
            // the service is already in the foreground when the call logic runs.
            startForeground(NOTIFICATION_ID, createForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            // Clearing the flag lets a service that was finished earlier show notifications and
            // schedule timeouts again when a new start command arrives.
            isFinished = false;
            // The search listener is added here on every start and removed in finishService.
            Search.addListener(searchCallback, true);
            if (intent != null && intent.getExtras() != null) {
                // Only the call start and call end values cause action; a missing or unmatched
                // extra simply goes on to the notification step.
                String eventExtra = intent.getExtras().getString("foreground_state_extra");

                if (eventExtra != null) {
                    if (eventExtra.equals(ForegroundStates.CallEvent.ON_CALL_START.getValue())) {
                        onCallStarted();
                    } else if (eventExtra.equals(ForegroundStates.CallEvent.ON_CALL_END.getValue())) {
                        onCallEnded();
                    }
                }
            }
            // Shows the stored search in the notification. After an ON_CALL_END event,
            // finishService has already set isFinished, so this call posts nothing.
            showNotification(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch(), false);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles a call start. It preloads an ad, then either fetches the referral and runs the
     * permission handling, or waits for PhoneStateData to report the number through
     * phoneReadyCallback.
     */
    public final void onCallStarted() {
        try {
            ALog.INSTANCE.d("WicForegroundService", "!Util.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));
            ALog.INSTANCE.d("WicForegroundService", "PermissionsUtil.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));

            preloadAd();

            // The referral path runs when the client id equals "0" (compareTo returns 0) or the
            // handshake is not done. A null client id with the handshake done takes the else
            // branch.
            if ((application.getConfigs().getClientConfig().getClid() != null && "0".compareTo(application.getConfigs().getClientConfig().getClid()) == 0) || !application.getConfigs().getClientConfig().isHandshakeDone()) {
                ALog.INSTANCE.d("WicForegroundService", " Clid = " + application.getConfigs().getClientConfig().getClid() + ", handshake = " + application.getConfigs().getClientConfig().isHandshakeDone());
                CampaignUtil.fetchReferral(context, new CampaignUtil.ReferralListener() {
                    @Override
                    public void onReferralReceived(String str) {
                        CalldoradoPermissionHandler.handlePermissions(context, "WicForegroundService");
                    }
                });
            } else {
                // The search starts later, when PhoneStateData reports the number through this
                // callback.
                phoneStateData.setReadyCallback(phoneReadyCallback);
            }

            ALog.INSTANCE.d("WicForegroundService", "onCallStarted: " + phoneStateData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the number report. Searching only while PhoneStateData is not ready means a
     * repeated report after a successful search starts no second search.
     */
    public final void onPhoneNumberReady(String str) {
        if (phoneStateData != null) {
            if (!phoneStateData.isReady()) {
                performCallSearch(str);
            }
        }
    }

    /**
     * Posts the caller notification only while the service is not finished and POST_NOTIFICATIONS
     * is granted. Each post also arms a 20-second timeout that watches for the call to end.
     */
    public final void showNotification(Search search, boolean z) {
        if (!isFinished) {
            Notification notification  = buildNotification(search, z);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Without the permission nothing is posted and no timeout is armed; the service then
            // ends through onCallEnded or a later post.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                notificationManager.notify(NOTIFICATION_ID, notification);
                scheduleTimeout(20000L);
            }
        }
    }

    /**
     * Builds the caller notification from a search result. The flag z picks the animated sync icon
     * (true) or the still sync icon (false).
     */
    public final Notification buildNotification(Search search, boolean z) {

        // The title stays empty when the application was not loaded in onCreate.
        String title = application == null ? "" : DefaultStrings.getInstance(context).notificationTitle;

        String searchName = Search.getName(search);
        String searchNumber = Search.getNumber(search);

        ALog.INSTANCE.d("WicForegroundService", "getNotification 1: name: " + searchName + ", number: " + searchNumber + ", " + (search == null));
        // A null name becomes the unknown-caller text and a null number becomes "", so the text
        // never shows the word null. A non-null name with a null number keeps that null number.
        if (searchName == null) {
            if (application != null) {
                searchName = DefaultStrings.getInstance(context).unknownCallerText;
            }
            if (searchNumber == null) {
                searchNumber = "";
            }
        } else if (searchName.equals("")) {
            if (application != null) {
                // An empty name that is not null is replaced with the empty-name text, with every
                // "." removed.
                searchName = DefaultStrings.getInstance(context).emptyNameText.replace(".", "");
            }
        }

        // displayName keeps the shown name so that updateNotification can tell whether the caller
        // is still shown as unknown.
        displayName = searchName;
        Handler handler = new Handler();

        // Every build posts a check three seconds later. While the name stays the unknown-caller
        // text, each check rebuilds the notification from the latest search, which posts the next
        // check, so the notification polls every three seconds until a name arrives or the service
        // finishes.
        handler.postDelayed(this::updateNotification, 3000);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(searchName + " " + searchNumber)
                .setVisibility(Color.WHITE)
                .setPriority(Color.WHITE);

        if (z) {
            notification.setSmallIcon(android.R.drawable.ic_popup_sync);
        } else {
            notification.setSmallIcon(android.R.drawable.stat_notify_sync_noanim);
        }

        return notification.build();
    }

    /**
     * Refreshes only when the last built notification showed the unknown-caller text and the
     * service is still running; any other displayName ends the three-second polling.
     */
    public final void updateNotification() {
        if (application != null
                && displayName != null
                && displayName.equals(DefaultStrings.getInstance(context).unknownCallerText)
                && !isFinished) {
            ALog.INSTANCE.d("WicForegroundService", "run: updating notification");
            // Rebuilding through showNotification also arms another 20-second timeout.
            showNotification(Search.getLatest(), false);
        }
    }

    /**
     * Starts as "" and is overwritten by each buildNotification call.
     */
    public String displayName = "";
    /**
     * Created with this service so search events can reach it; onStartCommand adds it to Search
     * and finishService removes it.
     */
    public Search.SearchListener searchCallback = new SearchCallbackImpl(this);

    /**
     * Starts the search for a reported number. An invalid number falls back to the call log, and
     * emergency numbers are never searched. Otherwise PhoneStateData is marked ready, then a
     * contact match builds a local search, or a server search starts when no search is stored yet.
     */
    public final void performCallSearch(final String phoneNumber) {
        if (phoneStateData == null) {
            return;
        }
        // The raw number is kept as well, because the contact-based search below shows the number
        // as it was dialed or received.
        String phoneNumberNormalized = TelephonyUtil.normalizeNumber(phoneNumber);

        // An invalid normalized number returns here before setReady, so a later report can still
        // start a search.
        if (!TelephonyUtil.isValidNumber(phoneNumberNormalized)) {
            lookupCallLogNumber();
            return;
        }
        // An emergency number also returns before setReady, so no search of any kind runs for it.
        boolean isEmergencyNumber = TelephonyUtil.isEmergencyNumber(CalldoradoApplication.getInstance(context).getCountryIso(context), phoneNumberNormalized);
        if (isEmergencyNumber) {
            ALog.INSTANCE.d("WicForegroundService", "Emergenzy number. Number is = " + phoneNumberNormalized);
            return;
        }

        // Marking ready before searching stops onPhoneNumberReady and lookupCallLogNumber from
        // starting another search for this call.
        phoneStateData.setReady(true);

        ALog.INSTANCE.d("WicForegroundService", " Phonenumber is valid " + phoneNumberNormalized);

        // A non-null contact means the number is in the device contacts.
        boolean isInfo2 = ContactApi.getInstance().getContact(context, phoneNumberNormalized) != null;
        if (!isInfo2) {
            ALog.INSTANCE.d("WicForegroundService", "Started call generate search");
            // A server search starts only when no search is stored yet. The last argument is true
            // for an outgoing call.
            if (this.configs.getCommunicationConfig().getSearch() == null) {
                SearchReceiverWorker.startSearch(context, phoneNumberNormalized, !phoneStateData.isIncomingCall());
            }
        }
        if (isInfo2) {
            // The first phone of the first item gets the raw number, so the notification shows the
            // number in its original form rather than the normalized one.
            Search search = Search.fromContact(context, phoneNumberNormalized, phoneNumber, false);
            if (Search.hasItems(search)) {
                if (search.getItems().get(0).hasPhones()) {
                    search.getItems().get(0).getPhones().get(0).setNumber(phoneNumber);
                }
            }
            if (search != null) {
                ALog.INSTANCE.i("WicForegroundService", "onCallStarted search = " + search.toString());
            }
            // An existing stored search is never overwritten by this contact result.
            if (this.configs.getCommunicationConfig().getSearch() == null) {
                this.configs.getCommunicationConfig().setSearch(search, "WicForegroundService 4");
            }
        }
    }

    /**
     * Loads an ad at call start only if overlays can be drawn, the ad load mode is not 3, ads are
     * enabled and not every setting is disabled. Each refusal is logged with its reason.
     */
    public final void preloadAd() {
        boolean isPostLoadAd = OverlayPermissionHelper.canDrawOverlays(context);
        if (isPostLoadAd) {
            int configLoadAdAt = this.configs.getAdConfig().getAdLoadMode();
            if (configLoadAdAt != 3) {
                boolean showAd = this.configs.getAdConfig().shouldShowAds();
                boolean allSettingsOff = currentSetting.isAllSettingsDisabled();

                if (showAd && !allSettingsOff) {
                    ALog.INSTANCE.d("WicForegroundService", "Preloading ad");
                    this.application.loadAd();
                } else {
                    ALog.INSTANCE.d("WicForegroundService", "Don't start adload as showAds = " + showAd + ", allSettingsDisabled = " + allSettingsOff);
                }
            } else {
                ALog.INSTANCE.d("WicForegroundService", "Don't start adload as config is set to post-load");
            }
        } else {
            ALog.INSTANCE.d("WicForegroundService", "Don't start adload as we are missing the overlay");
        }
    }

    /**
     * Handles the end of a call. It logs the call timing, saves an event, skips emergency and
     * blocked numbers, clears the mute state, sends stats and routes the search result to the
     * after-call decision. The service finishes on every path.
     */
    public final void onCallEnded() {
        try {
            ALog.INSTANCE.d("WicForegroundService", "Destroyed from CALL_STATE_IDLE");
            phoneStateData.setReady(false);
            // The controller and the ready flag are reset here and again after the timestamp is
            // saved, so both are cleared before any aftercall decision is made.
            wicController.destroy("CALLSTATE IDLE");
            long callHangupTimeInMs = System.currentTimeMillis();
            // Example: a start time of 10:00:00.000 and a hangup at 10:00:45.500 give callLength =
            // 45 500 ms.
            long callLength = callHangupTimeInMs - phoneStateData.getCallStartTime();

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
            StringBuilder returnInfo = new StringBuilder();

            String answerReason;
            if (phoneStateData.isIncomingCall()) {
                answerReason = phoneStateData.isCallSuccessful() ? "call was picked up" : "call was refused";
                returnInfo.append("incoming completed call: ").append(phoneStateData.isCallSuccessful()).append(" because ").append(answerReason);
            } else {
                answerReason = sdf.format(callLength) + " > " + sdf.format(configs.getClientConfig().getCompletedCallTimeConstantMs());
                returnInfo.append("outgoing completed call: ").append(phoneStateData.isCallSuccessful()).append(" because ").append(answerReason);
            }

            ALog.INSTANCE.i("WicForegroundService", "PhoneStateData.getTimeWhenCallWasInitiated(): "
                    + sdf.format(phoneStateData.getCallStartTime()) + "\n"
                    + "PhoneStateReceiver callHangupTimeInMs: " + sdf.format(callHangupTimeInMs) + "\n"
                    + "clientConfig.getCompletedCallTimeConstantMs(): " + sdf.format(configs.getClientConfig().getCompletedCallTimeConstantMs()) + "\n"
                    + "CallLength without reading the log: " + sdf.format(callLength) + "\n"
                    + returnInfo);

            // The minimum is held in seconds and scaled to milliseconds. With a 30-second minimum
            // the limit is 30 000, and 45 500 > 30 000 saves the event; an equal length does not.
            if (callLength > configs.getClientConfig().getMinCallLengthSeconds() * 1000L) {
                saveCompletedCallEvent(phoneStateData.getStoredPhoneNumber());
            }
            callState = phoneStateData.getPhoneState();
            ALog.INSTANCE.d("WicForegroundService", " call ended");

            Context context = this.context;

            // The current time is stored under this key in "investigation_prefs" through
            // saveInvestigationTimestamp.
            saveInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_END");

            phoneStateData.setReady(false);
            wicController.destroy("CALLSTATE onCallEnded");

            // The stored number drives the emergency check, the no-show list and the search
            // routing below.
            String phoneNumber = phoneStateData.getStoredPhoneNumber();
            ALog.INSTANCE.d("WicForegroundService", "PhoneStateData.phoneNumber: : " + phoneNumber);

            boolean isEmergencyNumber = TelephonyUtil.isEmergencyNumber(CalldoradoApplication.getInstance(context).getCountryIso(context), phoneNumber);
            if (isEmergencyNumber) {
                ALog.INSTANCE.w("WicForegroundService", "Emergency number detected...returning");
                // The blocked flag is cleared on this path too, so the next call does not start
                // out blocked.
                application.getConfigs().getBlockingConfig().setNumberBlocked(false);
                PelririxStats.dispatchCDOEvent(context, "noshow");
                onActivitySkipped("EMERGENCY");
                finishService();

                return;
            }
            if (this.configs.getBlockingConfig().isNumberBlocked()) {
                ALog.INSTANCE.d("WicForegroundService", "Number is blocked in phoneStateData...returning");
                // Clearing the flag before returning means the block applies to this call only.
                this.configs.getBlockingConfig().setNumberBlocked(false);
                PelririxStats.dispatchCDOEvent(context, "noshow");
                onActivitySkipped("BLOCKED");
                finishService();

                return;
            }

            // A mute state left over from the call is undone, and the flag is cleared so the next
            // call starts unmuted.
            if (phoneStateData.isMutePressed()) {
                phoneStateData.setMutePressed(false);
                CallLogDurationReader.getInstance(context).muteCall(false);
            }

            // Stats are sent only for calls that get past the emergency and blocked checks.
            dispatchCallStats();

            // While a search is still active the latest search is used. Otherwise the stored
            // search is used, and when none is stored, enabled contacts go straight to the
            // aftercall while disabled contacts fall back to the latest search.
            if (CalldoradoApplication.searchActive) {
                ALog.INSTANCE.d("WicForegroundService", "Search active ");
                onSearchResultReady(Search.getLatest());
            } else {
                ALog.INSTANCE.d("WicForegroundService", "Search received");
                Search searchResult = this.configs.getCommunicationConfig().getSearch();

                if (searchResult == null) {
                    ALog.INSTANCE.d("WicForegroundService", "Search is null");
                    if (ContactApi.getInstance().isContactsEnabled()) {
                        startAfterCallActivity("onCallEndedContactsEnabled");
                    } else {
                        ALog.INSTANCE.d("WicForegroundService", "Search is not a contact");
                        onSearchResultReady(Search.getLatest());
                    }
                } else {
                    onSearchResultReady(searchResult);
                }
            }
            ALog.INSTANCE.d("WicForegroundService", "onCallEnded: " + phoneStateData.toString());

        } catch (Exception e) {
            onActivitySkipped("ERROR");
        }
        // Reached after normal completion or after an exception above. The emergency and blocked
        // paths return before this point and call finishService themselves.
        finishService();
    }

    /**
     * Saves a PHONECALL event with UNKNOWN status and a UTC timestamp; it is called only for calls
     * longer than the configured minimum.
     */
    public final void saveCompletedCallEvent(String phoneNumber) {
        // The time zone is set on the shared EventModel formatter, which also changes it for any
        // other code that formats with it.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());
        EventModel update = new EventModel(EventModel.Status.UNKNOWN, false, false, false, EventModel.Type.PHONECALL, timeStamp, "unknown", phoneNumber);
        EventDao.getInstance(context).insert(update);
    }

    /**
     * Sends the "phone_calls" stat and a "phone_calls" event intent, then one direction stat and
     * one answered or unanswered stat. An incoming missed call, for example, yields "phone_calls",
     * "phone_calls_incoming" and "phone_calls_incoming_unanswered".
     */
    public final void dispatchCallStats() {
        PelririxStats.dispatchCDOEvent(context, "phone_calls");
        IntentUtil.sendEvent(context, "phone_calls", "");

        boolean isIncomingCall = phoneStateData.isIncomingCall();
        boolean isAnswered = phoneStateData.isCallSuccessful();

        if (isIncomingCall) {
            PelririxStats.dispatchCDOEvent(context, "phone_calls_incoming");
            if (isAnswered) {
                PelririxStats.dispatchCDOEvent(context, "phone_calls_incoming_answered");
            } else {
                PelririxStats.dispatchCDOEvent(context, "phone_calls_incoming_unanswered");
            }
        } else {
            PelririxStats.dispatchCDOEvent(context, "phone_calls_outgoing");
            if (isAnswered) {
                PelririxStats.dispatchCDOEvent(context, "phone_calls_outgoing_answered");
            } else {
                PelririxStats.dispatchCDOEvent(context, "phone_calls_outgoing_unanswered");
            }
        }
    }

    /**
     * Runs only when PhoneStateData holds no number and READ_CALL_LOG is granted. It reads the
     * most recent call log entry on a worker and searches that number instead.
     */
    public final void lookupCallLogNumber() {
        // If phone state receiver data is empty, retrieve phone number from recent calls
        if ((this.phoneStateData.getStoredPhoneNumber() == null || TextUtils.isEmpty(this.phoneStateData.getStoredPhoneNumber()))
                && PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {

            CallLogDurationReader.getInstance(context)
                    .registerCallLogListener(new ThreadWorkRunnable(new ThreadWorkCallback() {
                        @Override
                        public void onThreadWorkFinished(Object callLogEntry) {
                            ALog.INSTANCE.d("WicForegroundService", "onThreadWorkFinished()");

                            // Any result that is not a CallLogEntry, including null, is logged as
                            // invalid and dropped.
                            if (callLogEntry instanceof CallLogEntry) {

                                CallLogEntry callLogEntry0 = (CallLogEntry) callLogEntry;
                                String number = callLogEntry0.getNumber();

                                ALog.INSTANCE.d("WicForegroundService", "number = " + number);
                                // If the number is null or a zero-length string, there is nothing more we can do here
                                if (!TextUtils.isEmpty(number)) {

                                    // The number is trimmed, then normalized, the same
                                    // normalization performCallSearch uses, so both paths search
                                    // comparable numbers.
                                    number = TelephonyUtil.normalizeNumber(TelephonyUtil.trimNumber(number));
                                    ALog.INSTANCE.d("WicForegroundService", "number normalized and trimmed = " + number);

                                    // Check again that we haven't already received the number via the phone state receiver,
                                    // perhaps there was a delay and it's there now?
                                    if (!TextUtils.isEmpty(number)
                                            && TextUtils.isEmpty(phoneStateData.getStoredPhoneNumber())) {

                                        // Example: "+4512345678" becomes "4512345678", which is
                                        // all digits and greater than zero, so it is searched. A
                                        // value holding a non-digit, such as "-2", or one that is
                                        // all zeros is logged as hidden instead.
                                        String digits = number.replace("+", "");

                                        if (TextUtils.isDigitsOnly(digits)
                                                && Math.signum(Long.valueOf(digits)) == 1.0) {
                                            ALog.INSTANCE.d("WicForegroundService", "onThreadWorkFinished: Math.signum(Long.valueOf(number) = " + Math.signum(Long.valueOf(digits)));

                                            ALog.INSTANCE.d("WicForegroundService", "Doing post-search with " + number);

                                            // The number is stored only if no search has marked
                                            // PhoneStateData ready in the meantime.
                                            if (!phoneStateData.isReady()) {
                                                phoneStateData.setPhoneNumber(number);
                                            }

                                            // A contact match stores a local search and announces
                                            // it at once; any other number starts a server search,
                                            // with the last argument true for an outgoing call.
                                            if (ContactApi.getInstance().getContact(context, number) != null) {
                                                Search search = Search.fromContact(context, number, number, false);
                                                configs.getCommunicationConfig().setSearch(search, "WicForegroundService 3");
                                                Search.notifySearchReady(context);
                                            } else {
                                                SearchReceiverWorker.startSearch(context, number, !phoneStateData.isIncomingCall());
                                            }
                                        } else {
                                            ALog.INSTANCE.w("WicForegroundService", "onThreadWorkFinished: number is hidden");
                                        }
                                    }
                                }
                            } else {
                                ALog.INSTANCE.d("WicForegroundService", "onThreadWorkFinished: number invalid!");
                            }
                        }
                    }));
        }
    }

    /**
     * Opens CallerIdActivity unless the SMS wait is on (value -1), the SDK is not initialized, or
     * the phone is not idle. Each outcome, including every start failure, goes to
     * onActivitySkipped with its own reason.
     */
    public final void startAfterCallActivity(String str) {
        try {
            ALog.INSTANCE.d("WicForegroundService", "************clientConfig.getWaitForSms() = " + configs.getWicConfig().getWaitForSms());

            if (configs != null) {
                // With the value -1 the aftercall is held back and the controller is told to wait
                // for the SMS.
                if (configs.getWicConfig().getWaitForSms() == -1) {
                    ALog.INSTANCE.d("WicForegroundService", "halting aftercall for user to send sms");
                    if (wicController != null) {
                        wicController.onWaitForSms();
                    }
                    onActivitySkipped("WAITFORSMS");
                    return;
                }
                if (!configs.getSdkConfig().isSdkInitialized()) {
                    ALog.INSTANCE.e("WicForegroundService", "Calldorado not initialized yet ...");
                    onActivitySkipped("SDKNOTINITIALIZED");
                    return;
                }
            }

            ALog.INSTANCE.d("WicForegroundService", "generateIntentToActivity from = " + str);

            if (wicController != null) {
                // The controller is told before the start attempt, so the flag is set even if the
                // start then fails.
                wicController.setAftercallStarting(true);
            }

            Intent intent = new Intent(context, CallerIdActivity.class);
            intent.putExtra("from", "generateIntentToActivity");
            intent.setFlags(343932932);

            // The activity starts only when the phone state is idle. A call still ringing or
            // off-hook skips the aftercall with no retry.
            boolean phoneStateIdle = CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_IDLE;

            // The state is read from the application's PhoneStateData at this moment, not from the
            // copy in callState.
            if (phoneStateIdle) {
                try {
                    ALog.INSTANCE.d("WicForegroundService", "Starting calleridactivity " + intent);
                    context.startActivity(intent);
                    onActivitySkipped("ACTIVITYSTARTED");

                    InvestigationPrefs.setNowTimestamp(context,
                            "INVESTIGATION_KEY_AFTERCALL_STARTED");
                } catch (ActivityNotFoundException e) {
                    onActivitySkipped("ERROR_ACTIVITYNOTFOUND");
                    ALog.INSTANCE.d("WicForegroundService", "generateIntentToActivity: 1");
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    onActivitySkipped("ERROR_ACTIVITYILLEGALARGUMENTS");
                    ALog.INSTANCE.d("WicForegroundService", "generateIntentToActivity: 2");
                    e.printStackTrace();
                } catch (Exception e) {
                    onActivitySkipped("ERROR_ACTIVITYSTART");
                    ALog.INSTANCE.d("WicForegroundService", "generateIntentToActivity: 3");
                    e.printStackTrace();
                }
            } else {
                onActivitySkipped("ERROR_PHONESTATENOTIDLE");
                ALog.INSTANCE.d("WicForegroundService", "Skipping start of activity");
            }


        } catch (Exception e) {
            onActivitySkipped("ERROR_ACTIVITYINTENT");
        }
    }

    /**
     * Opens the aftercall for an unknown caller when shouldShowUnknown allows it. With a usable
     * result (non-null search, idle phone, ret not 101) it always opens; otherwise it opens only
     * when the stored number is not a valid number.
     */
    public final void  startUnknownActivity(String str, Search search) {
        ALog.INSTANCE.d("WicForegroundService", "startUnknown from: " + str);

        if (shouldShowUnknown()) {
            // Example: a null search while idle takes the first branch, so the aftercall opens
            // only if the stored number is invalid.
            if (search == null || phoneStateData.getPhoneState() != TelephonyManager.CALL_STATE_IDLE || search.getRet() == 101) {
                if (!TelephonyUtil.isValidNumber(phoneStateData.getStoredPhoneNumber())) {
                    startAfterCallActivity("startUnknown");
                }
            } else {
                startAfterCallActivity("startUnknown");
            }
            return;
        }
        ALog.INSTANCE.w("WicForegroundService", "Not starting unknown activity...");
    }

    /**
     * Returns false, sending a "noshow" stat, when the unknown setting is off or the stored number
     * appears in the no-show list; otherwise true.
     */
    public final boolean shouldShowUnknown() {
        ALog.INSTANCE.d("WicForegroundService", "shouldShowUnknown()");
        if (!currentSetting.isUnknownEnabled()) {
            PelririxStats.dispatchCDOEvent(context, "noshow");
            return false;
        }
        List<String> blockedList = configs.getBlockingConfig().getNoShowList();

        if (blockedList != null) {
            for (String number : blockedList) {
                // The match ignores case; a null stored number never matches, because
                // equalsIgnoreCase returns false for null.
                if (number.equalsIgnoreCase(phoneStateData.getStoredPhoneNumber())) {
                    ALog.INSTANCE.w("WicForegroundService", "Not starting activity since the number is in the no-show list...returning");
                    PelririxStats.dispatchCDOEvent(context, "noshow");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Decides whether the aftercall opens for a finished call. It first passes the search details
     * to the call log reader. A known caller with a valid number is checked against the completed,
     * missed or no-answer setting; anyone else goes through the unknown-caller rules. A null
     * search throws at the first access and is recorded as SEARCHERROR.
     */
    public final void onSearchResultReady(Search search) {
        try {
            String phoneNumber = phoneStateData.getStoredPhoneNumber();

            boolean unknownCallerFromServer = search.isUnknownCaller();
            ALog.INSTANCE.d("WicForegroundService", "unknownCallerFromServer=" + unknownCallerFromServer);

            ALog.INSTANCE.d("WicForegroundService", "searchResultReady: " + currentSetting.toString());
            String logInfo = search.getLogInfo(context);

            CallLogDurationReader.getInstance(context)
                    .readCallDetailsFromLog(phoneNumber, logInfo);

            // A caller counts as known when the server did not flag it as unknown or the result
            // came from contacts, and the stored number is valid; everything else takes the
            // unknown branch.
            if ((!unknownCallerFromServer || search.isFromContacts()) && TelephonyUtil.isValidNumber(phoneNumber)) {
                // A call that connected needs only the completed-call setting. For one that did
                // not connect, an incoming call needs the missed-call setting and an outgoing call
                // needs the no-answer setting.
                if (phoneStateData.isCallSuccessful()) {
                    ALog.INSTANCE.d("WicForegroundService", "searchResultReady()  completed1");
                    if (!currentSetting.isCompletedCallEnabled()) {
                        ALog.INSTANCE.d("WicForegroundService", "Not showing AC. Completed call and completed call turned off in settings");
                        PelririxStats.dispatchCDOEvent(context, "noshow");
                        onActivitySkipped("COMPLETED_DISABLED");
                    } else {
                        ALog.INSTANCE.d("WicForegroundService", "searchResultReady()");
                        startAfterCallActivity("isCurrentCallCompleted");
                    }
                } else if ((phoneStateData.isIncomingCall() && currentSetting.isMissedCallEnabled()) || (!phoneStateData.isIncomingCall() && currentSetting.isNoAnswerEnabled())) {
                    ALog.INSTANCE.d("WicForegroundService", "Start aftercall from in-complete call with no contact\nHere are the params: Incoming="
                                    + phoneStateData.isIncomingCall()
                                    + ", currentSetting.isMissedCallInContacts="
                                    + currentSetting.isMissedCallEnabled()
                                    + ", currentSetting.isNoAnswerInContacts="
                                    + currentSetting.isNoAnswerEnabled()
                            );
                    startAfterCallActivity("inCompletedCallServerResultReceived");
                } else {
                    ALog.INSTANCE.w("WicForegroundService", "Not starting activity.\nHere are the params: Incoming="
                            + phoneStateData.isIncomingCall()
                            + ", currentSetting.isMissedCallInContacts="
                            + currentSetting.isMissedCallEnabled()
                            + ", currentSetting.isNoAnswerInContacts="
                            + currentSetting.isNoAnswerEnabled()
                    );
                    PelririxStats.dispatchCDOEvent(context, "noshow");
                    if (phoneStateData.isIncomingCall()) {
                        onActivitySkipped("MISSEDCALL_DISABLED");
                    } else {
                        onActivitySkipped("NOANSWER_DISABLED");
                    }
                }
            } else {
                ALog.INSTANCE.d("WicForegroundService", "Phonenumber is unknown");
                // With the unknown setting on, the decision passes to startUnknownActivity, which
                // also checks the no-show list.
                if (currentSetting.isUnknownEnabled()) {
                    ALog.INSTANCE.d("WicForegroundService", "Unknown is registered      isSettingNoAnswer = "
                            + currentSetting.isNoAnswerEnabled() + ",     isCurrentCallCompleted = "
                            + phoneStateData.isCallSuccessful()
                    );
                    startUnknownActivity("NoResAct onInCompleteCallEnded", search);
                } else if (phoneStateData.isCallSuccessful()) {
                    if (currentSetting.isCompletedCallEnabled()) {
                        ALog.INSTANCE.d("WicForegroundService", "Setting Unknown = " + currentSetting.isUnknownEnabled());
                        ALog.INSTANCE.d("WicForegroundService", "Not showing aftercall due to setting deactivated for unknown caller");
                        PelririxStats.dispatchCDOEvent(context, "noshow");
                        onActivitySkipped("UNKNOWN_DISABLED");
                    } else {
                        ALog.INSTANCE.d("WicForegroundService", "Not starting...settings completed off 1");
                        PelririxStats.dispatchCDOEvent(context, "noshow");
                        onActivitySkipped("COMPLETED_DISABLED");
                    }
                } else if ((phoneStateData.isIncomingCall() && currentSetting.isMissedCallEnabled())
                        || (!phoneStateData.isIncomingCall() && currentSetting.isNoAnswerEnabled())) {
                    startUnknownActivity("Starting unknown for incompleted missed or no answer", search);
                } else {
                    ALog.INSTANCE.d("WicForegroundService", "Not starting...settings off 2");
                    PelririxStats.dispatchCDOEvent(context, "noshow");
                    if (phoneStateData.isIncomingCall()) {
                        onActivitySkipped("MISSEDCALL_DISABLED");
                    } else {
                        onActivitySkipped("NOANSWER_DISABLED");
                    }
                }
            }
        } catch (Exception e) {
            onActivitySkipped("SEARCHERROR");
        }
    }

    /**
     * The channel is created before building, because the builder only names the channel id and
     * the notification needs the channel to exist.
     */
    public final Notification createForegroundNotification() {
        createNotificationChannel(context);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Call started")
                .setContentText("")
                .setSmallIcon(com.calldorado.android.R.drawable.foreground_notification_icon)
                .setVisibility(Color.WHITE)
                .setPriority(Color.WHITE)
                .build();
    }

    /**
     * Registers the low-importance channel without a badge, taking its name and description from
     * resources. The NotificationManager is null-checked before use.
     */
    public static void createNotificationChannel(Context context) {

        String notificationChannelName = context.getString(R.string.foreground_channel_name);
        String notificationChannelDescription = context.getString(R.string.foreground_channel_description);

        final NotificationChannel notificationChannel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                notificationChannelName,
                NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setDescription(notificationChannelDescription);
        notificationChannel.setShowBadge(false);

        final NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Posts a check that runs after delayMs unless the service has finished. onTimeout repeats the
     * check until the phone is idle.
     */
    public final void scheduleTimeout(long delayMs) {
        if (isFinished) return;

        // A Handler built without a Looper uses the looper of the calling thread, so the check
        // runs back on that thread.
        timeoutHandler = new Handler();
        timeoutRunnable = () -> onTimeout(delayMs);
        timeoutHandler.postDelayed(timeoutRunnable, delayMs);
        ALog.INSTANCE.d("WicForegroundService", "Service timeout set to " + delayMs);
    }

    /**
     * Example with a 20 000 ms delay and a call lasting 50 s: the checks at 20 s and 40 s see a
     * non-idle phone and reschedule, and the check at 60 s sees idle and finishes the service.
     */
    public final void onTimeout(long delayMs) {
        if (isFinished) return;

        int phoneState = CalldoradoApplication.getInstance(this)
                .getPhoneStateData()
                .getPhoneState();

        // The live state is read from the application rather than the callState field, so a call
        // that ends while this service misses the event still stops it.
        if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
            finishService();
            ALog.INSTANCE.d("WicForegroundService", "Shutting down service from timeout");
            return;
        }

        scheduleTimeout(delayMs);
    }

    /**
     * Ends the service: it sets the guard, leaves the foreground, stops itself, removes the search
     * listener and cancels the notification. The lock keeps two concurrent finishes from
     * interleaving these steps.
     */
    public void finishService() {
        ALog.INSTANCE.d("WicForegroundService", "finishService: ");
        synchronized (this) {
            // The flag is set first so delayed notification and timeout runnables that run
            // afterwards do nothing.
            isFinished = true;
            // DETACH leaves the notification on screen after the service leaves the foreground,
            // which is why it is cancelled by id below.
            stopForeground(STOP_FOREGROUND_DETACH);
            stopSelf();
            // Removing the listener pairs with the add in onStartCommand.
            Search.removeListener(searchCallback);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            try {
                // A failure to cancel is printed and ignored, so the finish is not interrupted.
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the start to the main looper, so this method can be called from any thread.
     */
    public void startServiceOnMainThread(final Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> startServiceSafely(intent));
    }

    /**
     * Sends the first-call-after-update stat and clears the flag so it is sent once.
     */
    public final void markFirstCallAfterUpdate(Configs configs) {
        PelririxStats.dispatchCDOEvent(context, "after_update_first_call");
        configs.getSdkConfig().setFirstCallAfterUpdate(false);
    }

    /**
     * Any exception from starting the foreground service is printed and dropped, so the caller is
     * never interrupted by it.
     */
    public final void startServiceSafely(Intent serviceIntent) {
        try {
            ContextCompat.startForegroundService(this, serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current time in milliseconds under the given key in the private
     * "investigation_prefs" file, replacing any earlier value.
     */
    public static void saveInvestigationTimestamp(Context context,
                                                  String key) {

        SharedPreferences preferences =
                context.getSharedPreferences("investigation_prefs",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        // apply() writes in the background without blocking the caller, unlike commit().
        editor.apply();

    }
}
