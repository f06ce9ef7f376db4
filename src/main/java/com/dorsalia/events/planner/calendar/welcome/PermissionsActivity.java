/*
 * Hosts one PermissionsFragmentNew and closes once it reports success. The result starts as
 * canceled; the continue button asks the fragment to request permissions, and the fragment calls
 * back onPermissionsGranted, which sets OK, sends GRANTED_ACTION locally, finishes and then opens
 * CountdownWidget.
 */
package com.dorsalia.events.planner.calendar.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorsalia.events.planner.calendar.CountdownWidget;
import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;

import timber.log.Timber;

public class PermissionsActivity extends AppCompatActivity implements IPermissionsGranted {

    /**
     * Action string shared with PermissionWarning for the local permissions-granted broadcast;
     * receivers must filter on this same value.
     */
    public static String GRANTED_ACTION = "PERMISSIONS_GRANTED";

    @Override
    public void onPermissionsGranted() {
        setResult(RESULT_OK);
        Handler h = new Handler();
        // The start is posted, so it runs after finish() has already been called in this same
        // callback.
        h.post(() -> openCountdownWidget());
        sendGrantedBroadcast();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.X);
        } catch (OutOfMemoryError oom) {
            Timber.e(oom, "onCreate err");
            finish();
            return;
        }
        // Stays canceled unless onPermissionsGranted replaces it with RESULT_OK, so backing out
        // reports failure to a caller.
        setResult(RESULT_CANCELED);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        // A fresh fragment replaces any restored one on every create, because the listener is a
        // plain field and a restored instance would come back without it.
        PermissionsFragmentNew tmpFragment = new PermissionsFragmentNew();
        tmpFragment.setListener(this);
        tmpFragment.setArguments(new Bundle());
        // requestFragmentPermissions finds the fragment by this tag, so the two must match.
        tr.replace(R.id.e2, tmpFragment, "PermissionsFragmentNew");
        tr.commit();
        FrameLayout continueButton = findViewById(R.id.R3);
        continueButton.setOnClickListener(this::onButtonClick);
        styleSystemBars();
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.l0));
    }

    private void onButtonClick(View v) {
        requestFragmentPermissions();
    }

    private void requestFragmentPermissions() {
        try {
            Fragment f = getSupportFragmentManager().findFragmentByTag("PermissionsFragmentNew");
            // A missing fragment makes the tap do nothing; exceptions from the request are logged,
            // not thrown.
            if (f instanceof PermissionsFragmentNew) {
                ((PermissionsFragmentNew) f).requestPermissions();
            }
        } catch (Exception e) {
            Timber.e(e, "askForPermissions err");
        }
    }

    public final void sendGrantedBroadcast() {
        if (LogConfig.debugEnabled) Timber.d("Sending Broadcast, PERMISSIONS_GRANTED");
        Intent intent = new Intent(GRANTED_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void styleSystemBars() {
        int color = ContextCompat.getColor(this, R.color.x);
        // Flags are ORed into the current visibility so system UI flags set earlier survive.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setNavigationBarColor(color);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setStatusBarColor(color);
        EdgeToEdgeHelper.setLightNavigationBars(getWindow(), true);
        EdgeToEdgeHelper.setLightStatusBars(getWindow(), true);
    }

    public final void openCountdownWidget() {
        Intent intent = new Intent(this, CountdownWidget.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing CountdownWidget in the task is reused and
        // anything above it cleared instead of stacking a new copy.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        intent.addFlags(flags);
        startActivity(intent);
    }
}
