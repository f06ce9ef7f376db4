// Stand-in for the binding class generated from the Calldorado SDK's layout
// cdo_settings_usa_legislation_bottom_sheet_layout (the US state picker sheet): builds the same views
// in code: a title, the no-legislation text (hidden), the state list and the accept button.
package com.calldorado.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Builds the state picker sheet's views in code instead of inflating the layout file: a padded
 * column with a fixed English title, an invisible no-legislation text, a list that takes the
 * remaining height, and an accept button with no label until the caller sets one.
 */
public final class CdoSettingsUsaLegislationBottomSheetLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final TextView headerTitle;
    public final TextView headerTitleNoLegislation;
    public final RecyclerView cdoUsaLegislationRv;
    public final Button stateAcceptBtn;

    private CdoSettingsUsaLegislationBottomSheetLayoutBinding(LinearLayout rootView, TextView headerTitle,
            TextView headerTitleNoLegislation, RecyclerView cdoUsaLegislationRv, Button stateAcceptBtn) {
        this.rootView = rootView;
        this.headerTitle = headerTitle;
        this.headerTitleNoLegislation = headerTitleNoLegislation;
        this.cdoUsaLegislationRv = cdoUsaLegislationRv;
        this.stateAcceptBtn = stateAcceptBtn;
    }

    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(LayoutInflater inflater) {
        android.content.Context context = inflater.getContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView headerTitle = new TextView(context);
        headerTitle.setText("Select the state you live in");
        headerTitle.setTextSize(18);
        root.addView(headerTitle);

        TextView noLegislation = new TextView(context);
        noLegislation.setVisibility(View.INVISIBLE);
        root.addView(noLegislation);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button accept = new Button(context);
        root.addView(accept, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CdoSettingsUsaLegislationBottomSheetLayoutBinding(root, headerTitle, noLegislation, list, accept);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
