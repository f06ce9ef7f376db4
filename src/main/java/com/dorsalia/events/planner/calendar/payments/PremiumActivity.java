/*
 * Shows the premium screen, including the premium price when BillingManager already holds its
 * product details. It closes with RESULT_OK when the done control is tapped; the result defaults
 * to RESULT_CANCELED, so leaving any other way reports a cancel.
 */
package com.dorsalia.events.planner.calendar.payments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;

public class PremiumActivity extends AppCompatActivity {

    private void onDoneClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and inset padding is applied only after
        // the layout is set.
        EdgeToEdgeHelper.enableEdgeToEdge(this);
        super.onCreate(savedInstanceState);

        AppThemeManager.applyTheme(this, false);

        setResult(RESULT_CANCELED);
        setContentView(R.layout.a0);

        final MontserratTextView top = findViewById(R.id.d4);

        if (top != null) {
            // Before querySkuDetails has answered there are no details, so the price line is
            // hidden rather than shown empty.
            if (BillingManager.getInstance().getSkuDetails("premium") != null) {
                String text = getString(R.string.gl, BillingManager.getInstance().getSkuDetails("premium").getPrice());
                top.setText(text);
                top.setVisibility(View.VISIBLE);
            } else {
                top.setVisibility(View.GONE);
            }
        }

        LinearLayout mDone = findViewById(R.id.X);

        if (mDone != null)
            mDone.setOnClickListener(view -> onDoneClicked(view));
        EdgeToEdgeHelper.applyInsetsPadding(getWindow(), findViewById(R.id.k0));
    }
}
