/*
 * Builds a scrolling debug page of plain text blocks that show premium, target SDK, aftercall,
 * user-setting and card-list values, with separators between them. At the bottom is a row of four
 * mode buttons. Clicking a button stores its position as the call info period in the client config
 * and moves the green highlight to it, using the four button fields to reset the others to black.
 * All views are built in onCreateView after context is set, and the builder methods depend on that
 * order. onViewCreated and onPageRefresh do nothing, so the values are read once, when the view is
 * built.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.DeviceUtil;

/**
 * Debug page that shows premium, target SDK, aftercall, user setting and card list values as text.
 * It also has four buttons that pick a mode value stored through configs.getClientConfig().
 */
public class DebugSettingsFragment extends PageFragment {
    /**
     * Assigned in onCreateView; every create method and the click handler read it.
     */
    public Context context;
    /**
     * Kept so that a click can turn every other mode button black before highlighting its own.
     */
    public Button runButton, callsPerTimeButton, callTimeButton, totalTimeButton;

    public final CalldoradoApplication app = CalldoradoApplication.getInstance(context);
    public final Configs configs = app.getConfigs();

    /**
     * Stores "Settings" under PAGE_NAME_KEY in the arguments; getTitle returns the same text.
     */
    public static DebugSettingsFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_NAME_KEY", "Settings");

        DebugSettingsFragment f = new DebugSettingsFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public int getPageType() {
        return -1;
    }

    @Override
    public void onViewCreated(View view) {

    }

    @Override
    public View onCreateView(View view) {
        // Must be assigned before any create method runs, since each of them builds views with
        // this context.
        context = getContext();

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(createPremiumInfoView());
        linearLayout.addView(createSeparator());
        linearLayout.addView(createTargetSdkView());
        linearLayout.addView(createSeparator());
        linearLayout.addView(createAftercallInfoView());
        linearLayout.addView(createSeparator());
        linearLayout.addView(createUserSettingsInfoView());
        linearLayout.addView(createSeparator());
        linearLayout.addView(createCardListInfoView());
        linearLayout.addView(createSeparator());
        linearLayout.addView(createCallerInfoSettingsView());

        // The vertical list sits inside a scroll view so that the stacked sections can extend past
        // the screen.
        ScrollView scrollView = InvestigationPrefs.createScrollView(context);
        scrollView.addView(linearLayout);
        return scrollView;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    @Override
    public void onPageRefresh() {

    }

    /**
     * Shows when the aftercall was created and the ad load type, both read from configs.
     */
    private View createAftercallInfoView() {
        TextView t = new TextView(context);
        t.setText(
                "Aftercall created at = " + configs.getSdkConfig().getAftercallCreatedAt() + "\n" +
                        "Load type = " + configs.getAdConfig().getLoadType()
        );
        t.setTextColor(Color.BLACK);
        return t;
    }

    private View createPremiumInfoView() {
        TextView t = new TextView(context);
        t.setTextColor(Color.BLACK);
        // The premium flag is negated: "Is premium" shows true when configs.getAdConfig().shouldShowAds() returns false.
        t.setText(
                "\nPremium details: \n\n" +
                        "Is premium = " + !configs.getAdConfig().shouldShowAds() + "\n" +
                        "Owned items = " + configs.getSdkConfig().getOwnedItems() + "\n" +
                        "Active subs = " + configs.getSdkConfig().getActiveSubs() + "\n" +
                        "Sku from app = " + configs.getSdkConfig().getSkuFromApp() + "\n"
        );
        return t;
    }

    private View createTargetSdkView() {
        TextView t = new TextView(context);
        t.setTextColor(Color.BLACK);
        t.setText("Target SDK = " + DeviceUtil.getTargetSdkVersion(context));
        return t;
    }

    /**
     * Builds the button for mode pos, where pos is also the value stored on click. The mode
     * currently stored, from configs.getClientConfig().getCallInfoPeriod(), is drawn green and the others black.
     */
    private Button createTabButton(final int pos) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        CalldoradoApplication app = CalldoradoApplication.getInstance(this.context);

        Configs configs = app.getConfigs();
        // The stored mode is read when the button is built, so only the button matching it starts
        // green.
        final int selectedPos = configs.getClientConfig().getCallInfoPeriod();

        final Button b = new Button(this.context);
        b.setLayoutParams(params);
        // The numeric text stays only for positions outside 0 to 3; the switch below replaces it
        // with a label.
        b.setText("" + pos);

        if (selectedPos == pos) {
            b.setTextColor(Color.GREEN);
        } else {
            b.setTextColor(Color.BLACK);
        }

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets all four known buttons first, so that after the click only the clicked
                // one is green.
                if (runButton != null) {
                    runButton.setTextColor(Color.BLACK);
                }
                if (callsPerTimeButton != null) {
                    callsPerTimeButton.setTextColor(Color.BLACK);
                }
                if (callTimeButton != null) {
                    callTimeButton.setTextColor(Color.BLACK);
                }
                if (totalTimeButton != null) {
                    totalTimeButton.setTextColor(Color.BLACK);
                }


                b.setTextColor(Color.GREEN);
                CalldoradoApplication app = CalldoradoApplication.getInstance(getFragmentContext(DebugSettingsFragment.this));
                Configs configs = app.getConfigs();
                // The stored value is pos itself: 0 ran, 1 calls/t, 2 callT/t, 3 totalT.
                configs.getClientConfig().setCallInfoPeriod(pos);
            }
        });

        // Besides setting the label, each case stores the button in its field, which the click
        // handler uses to reset colours.
        switch (pos) {
            case 0:
                b.setText("ran");
                runButton = b;
                break;
            case 1:
                b.setText("calls/t");
                callsPerTimeButton = b;
                break;
            case 2:
                b.setText("callT/t");
                callTimeButton = b;
                break;
            case 3:
                b.setText("totalT");
                totalTimeButton = b;
                break;
        }

        return b;
    }

    public static Context getFragmentContext(DebugSettingsFragment i) {
        return i.context;
    }

    private View createCallerInfoSettingsView() {
        LinearLayout l = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l.setLayoutParams(layoutParams);
        l.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText("Caller info card settings:");
        title.setTextColor(Color.BLACK);
        l.addView(title, layoutParams);

        LinearLayout buttonCont = new LinearLayout(context);
        buttonCont.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonCont.setOrientation(LinearLayout.HORIZONTAL);

        // Builds positions 0 to 3, one per stored mode value, side by side in a horizontal row.
        for (int i = 0; i < 4; i++) {
            buttonCont.addView(createTabButton(i));
        }

        l.addView(buttonCont);

        return l;
    }

    private View createCardListInfoView() {
        TextView t = new TextView(context);
        t.setTextColor(Color.BLACK);

        Context context = this.context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads cardListSize from the default shared preferences and shows 0 when the key is
        // absent.
        final int cardListSize = prefs.getInt("cardListSize", 0);

        t.setText("cardListSize: " + cardListSize + "\n");
        return t;
    }

    private View createUserSettingsInfoView() {
        TextView setupView = new TextView(context);

        // Shows each aftercall-related flag from CurrentSetting on its own line.
        CurrentSetting setting = CurrentSetting.getInstance(context);
        String infoString = "User aftercall settings: \n\n"
                + "isWic = " + setting.isWic() + "\n"
                + "noAnswer = " + setting.isNoAnswerEnabled() + "\n"
                + "isMissed_call = " + setting.isMissedCallEnabled() + "\n"
                + "isCompleted_call = " + setting.isCompletedCallEnabled() + "\n"
                + "isShow_unknown_caller = " + setting.isUnknownEnabled() + "\n";
        setupView.setText(infoString);
        setupView.setTextColor(Color.BLACK);
        return setupView;
    }
}
