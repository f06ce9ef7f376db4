/*
 * Asks for calendar and phone-state access, plus notifications from Android 13, then the
 * draw-over-other-apps setting, and calls the listener only once both are granted. A Dexter check
 * handles the runtime permissions; on full grant, completeIfOverlayGranted either calls the
 * listener at once or sends the user to the overlay settings screen and starts a poller. Returning
 * from settings is caught in onResume, and the awaitingOverlayResult flag plus the shared timer
 * let whichever of onResume and the poller sees the grant first stop the other. The first denied
 * permission opens a PermissionsDialogFragment whose callbacks come back here.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.MainAppData;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.analytics.AnalyticsHelper;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.IPermissionAlertDialog;
import com.dorsalia.events.planner.calendar.util.PermissionsDialogFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import timber.log.Timber;

public class PermissionsFragmentNew extends Fragment implements IPermissionAlertDialog  {
    public TextView titleView;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public LinearLayout firstStepLayout;
    public LinearLayout secondStepLayout;
    public LinearLayout thirdStepLayout;

    /**
     * May be null; each call site checks it first, so without a listener the flow completes
     * silently.
     */
    public IPermissionsGranted listener;
    /**
     * Set just before the settings screen is launched and cleared by onResume or the poller, so
     * only a return from that screen triggers the check in onResume.
     */
    public boolean awaitingOverlayResult = false;

    /**
     * At most one poller is kept; starting a new one cancels the old.
     */
    private CountDownTimer overlayTimer;

    @Override
    public void onPositiveClick() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        // Inside WelcomeActivity the positive button opens its exit dialog; in any other host,
        // such as PermissionsActivity, it closes the activity, which then keeps its canceled
        // result.
        if (activity instanceof WelcomeActivity) {
            ((WelcomeActivity) activity).openExitDialog();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onNegativeClick() {
        requestPermissions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.Z, container, false);
        titleView = v.findViewById(R.id.b0);
        scrollView = v.findViewById(R.id.p0);
        contentLayout = v.findViewById(R.id.o0);
        firstStepLayout = v.findViewById(R.id.Z3);
        secondStepLayout = v.findViewById(R.id.V3);
        thirdStepLayout = v.findViewById(R.id.M4);
        updateLayoutForType();
        return v;
    }

    private void onAllPermissionsGranted() {
        completeIfOverlayGranted();
    }

    private void onPermissionDenied(String permission, Boolean isPermanentlyDenied) {
        showRationaleDelayed(permission, isPermanentlyDenied);
    }

    private void showRationaleDelayed(String permission, Boolean isPermanentlyDenied) {
        Handler h = new Handler();
        h.post(() -> showPermissionDialog(permission, isPermanentlyDenied));
    }

    public synchronized void requestPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions request just calendar and phone state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(getActivity())
                    .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                // A full grant does not call the listener directly; the overlay
                                // permission still has to pass.
                                onAllPermissionsGranted();
                                if (LogConfig.debugEnabled) Timber.d("ALL GRANTED");
                            } else {
                                // only the first denied permission is reported
                                for (PermissionDeniedResponse s : report.getDeniedPermissionResponses()) {
                                    onPermissionDenied(s.getPermissionName(), s.isPermanentlyDenied());
                                    return;
                                }
                                // Reached when the report is not fully granted but lists no
                                // denials, which is treated like a full grant.
                                onAllPermissionsGranted();
                            }
                        }
                    }).onSameThread().check();
        } else {
            // Same flow as the branch above, without POST_NOTIFICATIONS.
            Dexter.withContext(getActivity())
                    .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                onAllPermissionsGranted();
                                if (LogConfig.debugEnabled) Timber.d("ALL GRANTED");
                            } else {
                                // only the first denied permission is reported
                                for (PermissionDeniedResponse s : report.getDeniedPermissionResponses()) {
                                    onPermissionDenied(s.getPermissionName(), s.isPermanentlyDenied());
                                    return;
                                }
                                onAllPermissionsGranted();
                            }
                        }
                    }).onSameThread().check();
        }
    }

    public final void pollOverlayPermission() {
        if (overlayTimer != null) overlayTimer.cancel();
        // Checks every 500 ms for up to 100 s, about 200 ticks; onFinish stops without calling the
        // listener, so a later grant can only be picked up by onResume while awaitingOverlayResult
        // is still set.
        overlayTimer = new CountDownTimer(100_000, 500) {
            public void onTick(long millisUntilFinished) {
                FragmentActivity activity = getActivity();
                ContextWrapper context = activity;
                // A detached fragment or finishing activity gives no usable context, so the
                // application instance is used for the overlay check.
                if (!isAdded() || null == activity || activity.isFinishing()) {
                    // fall back to the application context
                    context = CdwApp.getInstance();
                }

                // If even the application instance is unavailable, polling ends for good.
                if (null == context) {
                    cancel();
                    return;
                }
                if (Settings.canDrawOverlays(context)) {
                    cancel();
                    // Clearing the flag keeps onResume from calling the listener a second time.
                    awaitingOverlayResult = false;
                    // Polling stops when the fragment is destroyed, so the listener is not
                    // called after that.
                    if (null != getListener())
                        getListener().onPermissionsGranted();
                }
            }

            public void onFinish() {
                cancel();
            }
        }.start();
    }

    private IPermissionsGranted getListener() {
        return listener;
    }

    public void setListener(IPermissionsGranted listener) {
        // Must be set again on every new instance; HomeFragmentAdapter and PermissionsActivity
        // both set it right after construction.
        this.listener = listener;
    }

    public final void completeIfOverlayGranted() {
        // A false result means settings was already opened for a missing grant or the fragment is
        // detached; polling covers both cases.
        if (!ensureOverlayPermission()) {
            pollOverlayPermission();
            return;
        }
        if (null != listener) {
            listener.onPermissionsGranted();
        }
    }

    public final boolean ensureOverlayPermission() {
        FragmentActivity activity = getActivity();
        // A detached fragment cannot start activities, so it reports not granted without opening
        // settings; true comes back only when the overlay permission is already held.
        if (!isAdded() || activity == null || activity.isFinishing()) return false;
        if (!Settings.canDrawOverlays(activity)) {

            // The package: URI built from the activity's package name asks settings to open
            // directly on this app's overlay entry.
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(String.format("package:%s", activity.getPackageName())));

            try {
                // Set before startActivity so the flag is already true when this fragment resumes
                // from settings.
                awaitingOverlayResult = true;
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // try again
                Intent in = Intent.createChooser(intent, "");
                // The chooser wraps the same intent as a fallback when no activity handles it
                // directly, and is started as a new task.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } catch (Exception e) {
                Timber.e(e);
            }
            return false;
        }
        return true;
    }

    public final void showPermissionDialog(String permission, Boolean isPermanentlyDenied) {
        Activity activity = getActivity();
        // Committing on a detached fragment or finishing activity would fail, so the case is
        // recorded to Crashlytics and skipped.
        if (!isAdded() || activity == null || activity.isFinishing()) {
            Crashlytics.recordException(new IllegalStateException("Fragment is not added OR activity is null OR activity is finishing" ));
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            PermissionsDialogFragment dialog = PermissionsDialogFragment.newInstance(permission, this, isPermanentlyDenied);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "loading");
            try {
                // commit throws IllegalStateException after the host has saved its state; the
                // error is recorded and no dialog shows.
                ft.commit();
            } catch (IllegalStateException e) {
                Crashlytics.recordException(e);
            }
        }
    }

    public int updateLayoutForType() {
        @NonNull Resources resources = getResources();
        // Shared spacing: top margin and vertical padding for type 1, bottom padding only for type
        // 2.
        int padding = (int) GraphicUtils.getDimension(resources, R.dimen.t);
        int type = MainAppData.getInstanceWithContext(getActivity()).getWizardPermissionsPageType();
        // Type 1 shows the first two steps with extra top and side spacing; type 2 hides the first
        // step, shows the third and leaves the second as inflated; any other type changes nothing
        // but is still returned.
        switch (type) {
            case 1:
                if (null != titleView) {
                    titleView.setText(R.string.al);
                }
                if (null != scrollView) {
                    // The cast requires the ScrollView's parent to be a LinearLayout, otherwise it
                    // throws ClassCastException.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    lp.topMargin = padding;
                    scrollView.requestLayout();
                }
                if (null != contentLayout) {
                    int p1 = (int) GraphicUtils.getDimension(resources, R.dimen.d);
                    contentLayout.setPadding(p1, padding, p1, padding);
                    contentLayout.requestLayout();
                }
                if (null != thirdStepLayout) {
                    thirdStepLayout.setVisibility(View.GONE);
                }
                if (null != secondStepLayout) {
                    secondStepLayout.setVisibility(View.VISIBLE);
                }
                if (null != firstStepLayout) {
                    firstStepLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (null != titleView) {
                    titleView.setText(R.string.bl);
                }
                if (null != scrollView) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    lp.topMargin = (int) GraphicUtils.getDimension(resources, R.dimen.s);
                    scrollView.requestLayout();
                }
                if (null != contentLayout) {
                    contentLayout.setPadding(0, 0, 0, padding);
                    contentLayout.requestLayout();
                }
                if (null != firstStepLayout) {
                    firstStepLayout.setVisibility(View.GONE);
                }
                if (null != thirdStepLayout) {
                    thirdStepLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from the overlay settings screen is handled; ordinary resumes skip this.
        if (awaitingOverlayResult) {
            awaitingOverlayResult = false;
            FragmentActivity activity = getActivity();
            if (activity != null && !Settings.canDrawOverlays(activity)) {
                // Still not granted: the cancel is logged, but the poller keeps running, so a
                // grant made within its 100 s window still completes the flow.
                AnalyticsHelper.getInstance(requireContext()).logEvent("perm_overlay_cancel");
            } else if (activity != null) {
                // Stopping the timer first keeps a queued tick from calling the listener again.
                if (overlayTimer != null) overlayTimer.cancel();
                if (null != listener) listener.onPermissionsGranted();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so no timer message stays queued for a destroyed
        // fragment.
        if (overlayTimer != null) overlayTimer.cancel();
        super.onDestroy();
    }
}
