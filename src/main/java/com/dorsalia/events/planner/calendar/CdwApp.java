/*
 * Application class that stores itself in a static field at construction so static code, such as
 * the interceptors, can reach a Context. onCreate starts the Calldorado library, logging through
 * Timber, remote data loading, notification channels and MetaLogger, each risky step wrapped so a
 * failure is only logged. Two OkHttp interceptors are exposed: one makes responses without usable
 * cache headers cacheable for a year, the other forces cached responses while offline.
 * CrashReportingTree sends error-level log calls that carry a throwable to Crashlytics.
 */
package com.dorsalia.events.planner.calendar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.startup.AppInitializer;

import com.dorsalia.events.planner.calendar.pelririx.MetaLogger;
import com.dorsalia.events.planner.calendar.db.RecordCount;
import com.dorsalia.events.planner.calendar.initializer.TimberInitializer;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.notifications.NotificationChannelHelper;
import com.dorsalia.events.planner.calendar.util.AppLifeManager;
import com.calldorado.Calldorado;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class CdwApp extends MultiDexApplication {

    public static final Interceptor responseCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            final String originalCache = originalResponse.header("Cache-Control");

            // A missing header or any of these directives is replaced; e.g. "no-cache, max-age=0"
            // becomes "public, max-age=31536000", which is 365 days in seconds. Other values, such
            // as "max-age=600", pass through unchanged.
            if (originalCache == null
                    || originalCache.contains("no-store")
                    || originalCache.contains("no-cache")
                    || originalCache.contains("must-revalidate")
                    || originalCache.contains("max-age=0")) {

                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=31536000")
                        .build();
            } else {
                return originalResponse;
            }
        }
    };

    public static final Interceptor offlineCacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When offline, rewrite the request's cache control
            if (!isOnline()) {
                // FORCE_CACHE makes OkHttp answer only from its cache, failing the call if nothing
                // is cached rather than touching the network.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            return chain.proceed(request);
        }
    };

    public final RecordCount recordCount = new RecordCount();

    public static CdwApp instance;

    /**
     * The framework creates the application before any component, so instance is set before
     * onCreate and any static lookups.
     */
    public CdwApp() {
        instance = this;
    }

    public static CdwApp getInstance() {
        return instance;
    }

    public static boolean isOnline() {

        try {
            if (instance != null) {
                ConnectivityManager cm =
                        (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            Timber.w(e, "isOnline");
        }

        // Reports online when there is no instance or the lookup throws, so offline handling is
        // used only when the system positively reports no connection.
        return true;
    }

    public final void setupCalldorado() {

        try {
            // Records the EULA and privacy policy conditions as accepted before the library is
            // started.
            HashMap<Calldorado.Condition, Boolean> conditionBooleanHashMap = new HashMap<>();
            conditionBooleanHashMap.put(Calldorado.Condition.EULA, Boolean.TRUE);
            conditionBooleanHashMap.put(Calldorado.Condition.PRIVACY_POLICY, Boolean.TRUE);

            Calldorado.recordConditions(
                    CdwApp.this,
                    conditionBooleanHashMap
            );

            Calldorado.start(CdwApp.this);
            // Stores the negation of the consent flag value read just before.
            Calldorado.setConsentFlag(CdwApp.this, !Calldorado.getConsentFlag(CdwApp.this));

        } catch (Throwable e) {
            Crashlytics.recordException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLifeManager.initialize(instance);
        //just check if we should start calldorado from here or later. or ever.
        try {
            // The flag is cleared before the full setup runs, so later launches take the else
            // branch and only call start.
            if (MainAppData.getInstance().isStartCdoFromAppClass()) {
                MainAppData.getInstance().clearStartCdoFromAppClass();
                setupCalldorado();
            } else {
                Calldorado.start(CdwApp.this);
            }
        } catch (Throwable t) {
            Timber.e(t);
        }

        // Mark consent as given
        com.dorsalia.events.planner.calendar.ads.ConsentHelper.markConsentGiven();

        try {
            // Forces AsyncTask to be loaded and initialized here, on the thread running onCreate;
            // any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        LogConfig.setLevel(LogConfig.defaultLevel);

        final AppInitializer appInitializer = AppInitializer.getInstance(CdwApp.this);
        // Timber must be initialized here before later steps that log through it.
        appInitializer.initializeComponent(TimberInitializer.class);
        FirebaseHelper.getInstance().loadData(CdwApp.this);

        // Before Android 13 channels are always registered; from Android 13 on, only once the
        // welcome wizard has finished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                AppLifeManager.isWizardFinished()) {

            NotificationChannelHelper notificationChannelHelper =
                    NotificationChannelHelper.newInstance(CdwApp.this);
            notificationChannelHelper.registerAllChannels();
        }

        try {
            MetaLogger.INSTANCE.initialize(CdwApp.this);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    public RecordCount getRecordCount() {
        return recordCount;
    }

    public static class CrashReportingTree extends Timber.Tree {
        @Override
        public void log(int priority, String tag, String message, Throwable t) {
            // Verbose and debug logs are dropped, and other levels are reported only when they are
            // errors carrying a throwable; warnings with a throwable are ignored.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            if (t == null)
                return;

            if (priority == Log.ERROR) {
                Crashlytics.recordException(t);
            }
        }
    }
}
