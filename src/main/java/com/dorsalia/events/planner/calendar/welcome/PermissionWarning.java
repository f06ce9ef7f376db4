/*
 * Shows a warning screen for a given set of runtime permissions and lets the user request them
 * again. The permission names travel in the fragment arguments, are read in onCreate and choose
 * the title texts in onCreateView. Tapping the underlined link runs a Dexter check: a full grant
 * sends the local GRANTED_ACTION broadcast and removes the fragment, while the first denial opens
 * a PermissionsDialogFragment whose negative callback runs the check again.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorsalia.events.planner.calendar.Crashlytics;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.util.IPermissionAlertDialog;
import com.dorsalia.events.planner.calendar.util.PermissionsDialogFragment;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import timber.log.Timber;

public class PermissionWarning extends Fragment implements IPermissionAlertDialog {

    /**
     * Null until onCreate reads the arguments, and stays null if the fragment was built without
     * newInstance; requestPermissions and updateTexts then do nothing.
     */
    public String[] permissions;

    public static PermissionWarning newInstance(@NonNull String[] permissions) {
        PermissionWarning f = new PermissionWarning();
        Bundle b = new Bundle();
        // Keeping the array in the arguments bundle lets it survive fragment recreation, which a
        // constructor parameter would not.
        b.putStringArray("KEY_PERMISSIONS", permissions);
        f.setArguments(b);
        return f;
    }

    public MontserratTextView titleView;
    public MontserratTextView subtitleView;

    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onNegativeClick() {
        // The dialog's negative callback restarts the whole request, not just the denied
        // permission.
        requestPermissions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            permissions = args.getStringArray("KEY_PERMISSIONS");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.W, container, false);
        MontserratTextView goToSettingsButton = v.findViewById(R.id.C);
        // ORs in the underline flag so the view's existing paint flags are kept.
        goToSettingsButton.setPaintFlags(goToSettingsButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        goToSettingsButton.setOnClickListener(clickListener);
        titleView = v.findViewById(R.id.G5);
        subtitleView = v.findViewById(R.id.H5);
        // Runs after both text views are found, because updateTexts does nothing while either is
        // null.
        updateTexts();
        return v;
    }

    public View.OnClickListener clickListener = v -> onRequestClick(v);

    private void onRequestClick(View v) {
        requestPermissions();
    }

    private synchronized void requestPermissions() {
        // With no permissions to ask for there is no Dexter call and no broadcast.
        if (null == permissions || 0 == permissions.length) {
            return;
        }
        Dexter.withContext(getActivity())
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Skips any custom rationale and lets the system prompt continue.
                        token.continuePermissionRequest();
                    }

                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Timber.d("ALL GRANTED");
                            onAllPermissionsGranted();
                            // removeSelf only finds this fragment if it was added with the tag
                            // PermissionWarning.
                            removeSelf();
                        } else {
                            // only the first denied permission is reported
                            for (PermissionDeniedResponse s : report.getDeniedPermissionResponses()) {
                                onPermissionDenied(s.getPermissionName(), s.isPermanentlyDenied());
                                return;
                            }
                            // Reached only when the report is not fully granted yet lists no
                            // denied responses; that case is treated as a grant.
                            onAllPermissionsGranted();
                            removeSelf();
                        }
                    }
                }).onSameThread().check();
    }

    private void onPermissionDenied(String permission, Boolean isPermanentlyDenied) {
        showDialogDelayed(permission, isPermanentlyDenied);
    }

    public final void showDialogDelayed(String permission, Boolean isPermanentlyDenied) {
        // A Handler built without a looper uses the current thread's looper; posting defers the
        // dialog until the Dexter callback has returned.
        Handler h = new Handler();
        h.post(() -> showPermissionDialog(permission, isPermanentlyDenied));
    }

    private void onAllPermissionsGranted() {
        sendGrantedBroadcast();
    }

    private void sendGrantedBroadcast() {
        if (LogConfig.debugEnabled) Timber.d("Sending Broadcast, PERMISSIONS_GRANTED");
        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        Intent intent = new Intent(PermissionsActivity.GRANTED_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    public static boolean hasMissingPermissions(Context ctx, String[] permissions) {
        // Null or empty input reports nothing missing. For example, with calendar granted and
        // contacts denied, the second entry returns true; if every entry is granted the result is
        // false.
        if (null != permissions && permissions.length > 0) {
            for (String p : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(ctx, p)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeSelf() {
        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            // Looks itself up by tag, so a warning added under another tag, or none, is never
            // removed here.
            Fragment f = fm.findFragmentByTag("PermissionWarning");
            if (null != f) {
                FragmentTransaction tr = fm.beginTransaction();
                tr.remove(f);
                tr.commit();
            }
        }
    }

    public final void showPermissionDialog(String permission, Boolean isPermanentlyDenied) {
        Activity activity = getActivity();
        // Committing a transaction on a detached fragment or finishing activity would fail, so the
        // attempt is recorded to Crashlytics and skipped.
        if (!isAdded() || activity == null || activity.isFinishing()) {
            Crashlytics.recordException(new IllegalStateException("Fragment is not added OR activity is null OR activity is finishing"));
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            // Passes this fragment, as the IPermissionAlertDialog, with the permission name and
            // whether it is permanently denied.
            PermissionsDialogFragment dialog = PermissionsDialogFragment.newInstance(permission, this, isPermanentlyDenied);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "loading");
            // commit throws IllegalStateException once the host has saved its state; the error is
            // recorded instead of crashing and no dialog appears.
            try {
                ft.commit();
            } catch (IllegalStateException e) {
                Crashlytics.recordException(e);
            }
        }
    }

    public final void updateTexts() {
        if (null != titleView && null != subtitleView && (null != permissions) && (0 != permissions.length)) {
            for (String p : permissions) {
                // Entries are scanned in order and the first calendar or contacts permission wins,
                // so {READ_CONTACTS, WRITE_CALENDAR} shows the contacts texts; if none match, the
                // inflated texts stay.
                if ((Manifest.permission.READ_CALENDAR.equals(p)) || (Manifest.permission.WRITE_CALENDAR.equals(p))) {
                    titleView.setText(R.string.Yk);
                    subtitleView.setText(R.string.Wk);
                    return;
                } else if (Manifest.permission.READ_CONTACTS.equals(p)) {
                    titleView.setText(R.string.Zk);
                    subtitleView.setText(R.string.Xk);
                    return;
                }
            }
        }
    }
}
