/*
 * Builds, in code, the app's Android dialogs: a quick SMS reply dialog with preset replies and a
 * custom message field, a snooze picker backed by a time picker, and text input, rating, privacy
 * notice, web page and generic input dialogs. Small factory methods make the styled buttons,
 * labels and button rows, coloured from the application's color customization and labelled from
 * DialogStrings. Results go out through callback interfaces, mostly after the user taps a button
 * found by its index in a row. The quick SMS dialog shares static state with the helpers around
 * it: showOptinDialog sets appContext and messageField, and the keyboard runnable, focusInput and
 * sendCustomMessage read them later. selectedDelay and statsEvent are also static and are read
 * across dialogs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.wic.WICAdapter;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.LinkifyModel;
import com.calldorado.util.StringUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Abstract and made only of static members and nested interfaces, so it is used through the class
 * and never instantiated.
 */
public abstract class OptinDialogs
{
	/**
	 * Tag passed to every ALog call in this class except the rating bar's score log, which uses
	 * its own tag.
	 */
	public static final String logTag = "kah";
	/**
	 * Last reply text handed on. It holds the tapped preset from the quick SMS list or the typed
	 * text from sendCustomMessage, and sendCustomMessage assigns it even when the text is empty.
	 */
	public static String customMessage;
	/**
	 * Snooze delay in milliseconds, shared across dialogs. The quick SMS and snooze option
	 * listeners and the time picker callback write it, and the snooze button reads it. A value of
	 * zero keeps the snooze button from acting.
	 */
	public static long selectedDelay;
	/**
	 * Field of the most recently opened quick SMS dialog. Each showOptinDialog call replaces it,
	 * and that dialog's dismiss listener nulls it. showKeyboardRunnable, focusInput and
	 * sendCustomMessage all read this field, not a local copy.
	 */
	public static AppCompatEditText messageField;
	/**
	 * Held statically so that onTimeSet can dismiss the picker it belongs to. Each showTimePicker
	 * call replaces it.
	 */
	public static TimePickerDialog timePickerDialog;
	/**
	 * Application context stored by showOptinDialog. setImeVisibility and showKeyboardRunnable use
	 * it to look up the input method service, so they need that dialog to have been shown first.
	 */
	public static Context appContext;

	public static String getLogTag() {
		return logTag;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static AppCompatEditText getMessageField() {
		return messageField;
	}

	public static long getSelectedDelay() {
		return selectedDelay;
	}

	public static String getStatsEvent() {
		return statsEvent;
	}

	public static void setSelectedDelay(long selectedDelay) {
		OptinDialogs.selectedDelay = selectedDelay;
	}

	public static void setCustomMessage(String customMessage) {
		OptinDialogs.customMessage = customMessage;
	}

	/**
	 * Result of the quick SMS dialog. onSend gets a tapped preset or non-empty typed text, and
	 * onCancel fires from the cancel button.
	 */
	public interface SendCallback
	{
		void onSend(String message);
		void onCancel();
	}

	/**
	 * onSnooze receives the chosen delay in milliseconds, not a clock time. The same type also
	 * serves as the static cancelListener.
	 */
	public interface SnoozeCallback
	{
		void onSnooze(long timeMillis);
		void onCancel();
	}

	/**
	 * Receives the delay in milliseconds from when the picker opened until the picked hour and
	 * minute.
	 */
	public interface TimeDiffCallback
	{
		void onTimeDiff(long timeDiff);
	}

	/**
	 * Extra listener that onCancelClicked notifies before the dialog's own SendCallback. Null
	 * means none is set.
	 */
	public static SnoozeCallback cancelListener;
	/**
	 * Name of the stats event sent on a preset tap, a send and a cancel in the quick SMS dialog.
	 * The empty default turns every dispatch off.
	 */
	public static String statsEvent = "";

	/**
	 * Borderless cancel button for the quick SMS row. It has a transparent background and all-caps
	 * turned off, so the label is upper-cased by hand in the default locale, and a long label ends
	 * in an ellipsis.
	 */
	public static Button createCancelButton(Context context)
	{
		Button src = new Button(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		src.setLayoutParams(lp);
		src.setEllipsize(TextUtils.TruncateAt.END);
		src.setBackgroundColor(Color.TRANSPARENT);
		src.setPadding(5, 5, 10, 0);
		src.setAllCaps(false);
		src.setText(DialogStrings.getInstance(context).cancel.toUpperCase(Locale.getDefault()));
        src.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
		src.setTextSize(14);
		return src;
	}

	/**
	 * The second setText replaces the default text, so the button ends up labelled with the
	 * upper-cased cancel string. The snooze, text input and input dialogs use it as their cancel
	 * button. It has 15dp padding and a 4dp right margin.
	 */
	public static Button createActionButton(Context context)
	{
		int padding = CustomizationUtil.dpToPixels(15, context);
		Button action = new Button(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, CustomizationUtil.dpToPixels(4, context), 0);
		lp.gravity = Gravity.RIGHT;
		action.setLayoutParams(lp);
		action.setText(DialogStrings.getInstance(context).defaultButtonText);
		action.setBackgroundColor(Color.TRANSPARENT);
		action.setPadding(padding, padding, padding, padding);
		action.setText(DialogStrings.getInstance(context).cancel.toUpperCase(Locale.getDefault()));
        action.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
		action.setTextSize(14);
		return action;
	}

	/**
	 * Same styling as createActionButton, but labelled with the given text upper-cased. The text
	 * must be non-null because toUpperCase is called on it.
	 */
	public static Button createTextButton(Context context, String text)
	{
		int padding = CustomizationUtil.dpToPixels(15, context);
		Button button = new Button(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, CustomizationUtil.dpToPixels(4, context), 0);
		params.gravity = Gravity.RIGHT;
		button.setLayoutParams(params);
		button.setText(DialogStrings.getInstance(context).defaultButtonText);
        button.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setPadding(padding, padding, padding, padding);
        button.setText(text.toUpperCase(Locale.getDefault()));
		button.setTextSize(TextSizes.getButtonSize());
		button.setTextSize(14);
		return button;
	}

	/**
	 * Labelled with the upper-cased OK string. showRatingDialog uses it as its submit button.
	 */
	public static Button createSendButton(Context context)
	{
		int padding = CustomizationUtil.dpToPixels(15, context);
		Button sendButton = new Button(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, CustomizationUtil.dpToPixels(4, context), 0);
		params.gravity = Gravity.RIGHT;
		sendButton.setLayoutParams(params);
        sendButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
		sendButton.setBackgroundColor(Color.TRANSPARENT);
		sendButton.setPadding(padding, padding, padding, padding);
		sendButton.setText(DialogStrings.getInstance(context).ok.toUpperCase(Locale.getDefault()));
		sendButton.setTextSize(TextSizes.getButtonSize());
		sendButton.setTextSize(14);
		return sendButton;
	}

	// Send button at the right end of the quick SMS dialog's bottom row
	public static Button createEndButton(Context context)
	{
		Button src = new Button(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		src.setLayoutParams(lp);
		src.setEllipsize(TextUtils.TruncateAt.END);
		src.setBackgroundColor(Color.TRANSPARENT);
		src.setPadding(10, 5, 5, 0);
		src.setAllCaps(false);
		src.setText(DialogStrings.getInstance(context).send.toUpperCase());
        src.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
		src.setTextSize(14);
		return src;
	}

	// Creates the horizontal row that holds a dialog's buttons
	public static LinearLayout createButtonRow(Context context)
	{
		// Fixed 60dp tall. Callers that want the buttons at the right add a weight-1 spacer first,
		// which moves every button's child index up by one.
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        CustomizationUtil.dpToPixels(60, context)));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		return buttonRow;
	}

	/**
	 * Pads 5dp on the left, top and right and 0 at the bottom, with the text size in dip from
	 * TextSizes.getLabelSize. Callers that need bottom padding set it again, as showOptinDialog
	 * and showRatingDialog do.
	 */
	public static TextView createLabel(Context context, String text)
	{
		TextView textView = new TextView(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		int padding = CustomizationUtil.dpToPixels(5, context);
		textView.setPadding(padding, padding, padding, 0);
		textView.setText(text);
        textView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogTextColor());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizes.getLabelSize());
		return textView;
	}

	/**
	 * Shows the quick SMS dialog with preset replies and a field for a custom message.
	 */
	public static Dialog showOptinDialog(final Activity activity, boolean showName, final SendCallback sendCallback)
	{
		// Builds the tree mainLayout > innerLayout > (uiLayout, then buttonRow). uiLayout holds
		// the title, message field, focus holder and preset list. The method then wires the
		// callbacks, sizes the window by screen diagonal and shows it unless the activity is
		// finishing, so the returned Dialog may be unshown. showName is not read.
		ALog.INSTANCE.d(logTag, "showQuickSmsDialog()");
		// Holds the application context in a static field; setImeVisibility and
		// showKeyboardRunnable read it to get the input method service.
		appContext = activity.getApplicationContext();
		final Dialog dialog = new Dialog(activity);

		FrameLayout mainLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mainLayoutParams.gravity = Gravity.CENTER;

		int padding = CustomizationUtil.dpToPixels(15, activity);
		int infoPadding = CustomizationUtil.dpToPixels(5, activity);

		mainLayout.setPadding(CustomizationUtil.getPixels(activity, 8), CustomizationUtil.getPixels(activity, 8), CustomizationUtil.getPixels(activity, 8), CustomizationUtil.getPixels(activity, 4));
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor());

		FrameLayout.LayoutParams insideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		insideParams.gravity = Gravity.CENTER;

		FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ScrollView innerMessageScrollView = new ScrollView(activity);
		innerMessageScrollView.setLayoutParams(scrollViewParams);

		final LinearLayout innerLayout = new LinearLayout(activity);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor());

		LinearLayout uiLayout = new LinearLayout(activity);
		// The top padding is 15dp - 5dp = 10dp, because the title label adds its own 5dp of
		// padding above its text.
		uiLayout.setPadding(padding, padding - infoPadding, padding, 0);
		uiLayout.setOrientation(LinearLayout.VERTICAL);
		uiLayout.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor());

		TextView label = createLabel(activity, DialogStrings.getInstance(activity).quickSmsTitle);
		label.setPadding(infoPadding, infoPadding, infoPadding, infoPadding);
		label.setTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogTextColor());
		uiLayout.addView(label);

		FrameLayout textFieldParent = new FrameLayout(activity);
		textFieldParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		final ListView list = new ListView(activity);

		// This bottom row is 20dp tall with a 20dp bottom margin, unlike the 60dp rows from
		// createButtonRow. adjustLayoutForIme later changes the margins on this same params
		// object.
		LayoutParams buttonRowParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CustomizationUtil.dpToPixels(20, activity));
		buttonRowParams.setMargins(0, 0, 0, CustomizationUtil.dpToPixels(20, activity));

		final LinearLayout buttonRow = new LinearLayout(activity);

		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor());

		// Inflated from R.layout.B with no parent, so its layout params are set by hand further
		// down.
		messageField = (AppCompatEditText) activity.getLayoutInflater().inflate(R.layout.B, null);

		// Both the focused and unfocused states map to the accent color, so the underline tint
		// stays the same when focus changes.
		ColorStateList accentColorStateList = new ColorStateList(
				new int[][]{
						new int[]{-android.R.attr.state_focused},
						new int[]{android.R.attr.state_focused}
				},
				new int[]{
						CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogAccentColor(),
						CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogAccentColor()
				}
		);
		messageField.setSupportBackgroundTintList(accentColorStateList);
		messageField.setHintTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogTextColor());
		messageField.setTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogTextColor());

		messageField.setHint(DialogStrings.getInstance(activity).quickSmsHint);
		messageField.setMaxLines(2);
		messageField.setTextSize(15);
		messageField.setFocusable(true);

		// Focus drives the keyboard. Gaining focus posts showKeyboardRunnable, and losing focus
		// cancels a pending post and hides the keyboard.
		messageField.setOnFocusChangeListener(((v, hasFocus) ->
				adjustLayoutForIme(mainLayout, activity, list, buttonRowParams, buttonRow, v, hasFocus)
		));
		messageField.clearFocus();
		// Tapping the field requests focus, which in turn runs the focus listener above.
		messageField.setOnClickListener(v -> focusInput(v));
		FrameLayout.LayoutParams messageFieldParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageFieldParams.setMargins(0, infoPadding, 0, 0);
		messageField.setLayoutParams(messageFieldParams);

		// Prefilled with the stored quick SMS text. sendCustomMessage overwrites that text after
		// each non-empty send, so the last custom message reappears the next time the dialog
		// opens.
		String defaultMessage = CalldoradoApplication.getInstance(activity).getConfigs().getWicConfig().getQuickSmsText();
		messageField.setText(defaultMessage);

		// =============================================================
		// ======== Our edittext is added at this point here ===========
		// =============================================================

		textFieldParent.addView(messageField);
		uiLayout.addView(textFieldParent);

		ArrayList<String> list_items = new ArrayList<>();
		list_items.add(DialogStrings.getInstance(activity).quickReplyFiveMinutes);
		list_items.add(DialogStrings.getInstance(activity).quickReplyThirtyMinutes);
		list_items.add(DialogStrings.getInstance(activity).quickReplyOneHour);

		// A 0x0 focusable view that requests focus, so focus rests here and not in the message
		// field when the dialog opens, and no keyboard post is queued at start.
		LinearLayout underLayout = new LinearLayout(activity);
		underLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

		underLayout.setFocusable(true);
		underLayout.setFocusableInTouchMode(true);
		uiLayout.addView(underLayout);

		underLayout.requestFocus();

		WICAdapter adapter = new WICAdapter(activity, list_items, true);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, CustomizationUtil.dpToPixels(5, activity), 0, 0);
		list.setDivider(new ColorDrawable(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogAccentColor()));
		list.setDividerHeight(1);
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);

		adapter.setOptionListener(new WICAdapter.WicOptionListener()
		{
			@Override
			public void onOptionSelected(int pos, String item)
			{
				ALog.INSTANCE.d(getLogTag(), "setWicOptionListener    pos = " + pos + ",     item = " +
						item);

				ALog.INSTANCE.d(getLogTag(), "send button pressed 1");
				// The preset is sent at once, and the dialog stays open because nothing in this
				// listener dismisses it.
				setCustomMessage(item);
				if (item != null)
				{
					sendCallback.onSend(item);
				}

				// Positions 0 to 2 match the three presets added above: 300,000 ms = 5 × 60 ×
				// 1000, then 1,800,000 ms and 3,600,000 ms. Any other position keeps the previous
				// delay.
				switch (pos)
				{
					case 0:
						setSelectedDelay(300000); // 5 minutes
						break;

					case 1:
						setSelectedDelay(1800000); // 30 minutes
						break;

					case 2:
						setSelectedDelay(3600000); // 1 hour
						break;

					default:
						break;
				}

				// Only a non-empty statsEvent is dispatched.
				if (!getStatsEvent().isEmpty())
				{
					PelririxStats.dispatchCDOEvent(activity, getStatsEvent());
				}
			}
		});
		uiLayout.addView(list, params);

		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		// Empty weighted view that pushes the buttons to the right end of the row
		View V = new View(activity);
		LayoutParams emptyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emptyParams.weight = 1;
		V.setLayoutParams(emptyParams);
		buttonRow.addView(V);

		// The spacer is child 0, so cancel becomes child 1 and send child 2. The getChildAt calls
		// below rely on this add order.
		buttonRow.addView(createCancelButton(activity));
		buttonRow.addView(createEndButton(activity));

		TextView cancel = (TextView) buttonRow.getChildAt(1);
		TextView submit = (TextView) buttonRow.getChildAt(2);

		submit.setClickable(true);
		// Send reads the text through the static messageField and does not dismiss the dialog.
		submit.setOnClickListener(v -> sendCustomMessage(activity, sendCallback, v));

		// Cancel notifies the listeners and sends stats, but it does not dismiss the dialog
		// either.
		cancel.setOnClickListener(v -> onCancelClicked(sendCallback, activity, v));

		innerLayout.addView(uiLayout, insideParams);
		innerLayout.addView(buttonRow);
		mainLayout.addView(innerLayout, insideParams);

		// Both gradient stops use the same color, giving a flat fill that exists to carry the
		// corner radii. mutate keeps the radius change on this drawable instance.
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor(), CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBackgroundColor()
		});

		bg.mutate();

		// The array holds an x and a y radius for each of the four corners, all set to the same
		// value from getPixels.
		float corner = CustomizationUtil.getPixels(activity, 5);
		bg.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
		mainLayout.setBackgroundDrawable(bg);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mainLayout);
		// Touches outside the dialog do not cancel it. It closes through the back key, which
		// Dialog allows by default, or through code holding the returned Dialog.
		dialog.setCanceledOnTouchOutside(false);
		// Captured so the dismiss listener can tell whether the static field still belongs to this
		// dialog.
		final AppCompatEditText field = messageField;
		// Drops any keyboard post still queued on mainLayout, and clears the static field only if
		// it still points at this dialog's field. A newer quick SMS dialog's field is left intact.
		dialog.setOnDismissListener(d -> {
			mainLayout.removeCallbacks(showKeyboardRunnable);
			if (messageField == field)
				messageField = null;
		});

		DisplayMetrics dm = new DisplayMetrics();
		Display dd = activity.getWindowManager().getDefaultDisplay();
		dd.getMetrics(dm);
		// Get Device window height/width
		float xInches = dm.widthPixels / dm.xdpi;
		float yInches = dm.heightPixels / dm.ydpi;
        double screenDiagInches = Math.sqrt(xInches*xInches + yInches*yInches);
		ALog.INSTANCE.d(logTag, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);

		// Example: 1080×2340 px at 420 dpi gives about 2.57 in by 5.57 in, a diagonal of about
		// 6.14 in. That is below 6.5, so the window is 90% width, 972 px. A 1600×2560 panel at 240
		// dpi gives about 12.6 in, so it gets 60% width, 960 px.
		if (screenDiagInches >= 6.5)
		{
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);

            if(!activity.isFinishing())
            {
                dialog.show();
            }
		} else
		{
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

            if(!activity.isFinishing())
            {
                dialog.show();
            }
		}

		// A transparent window background leaves only mainLayout's rounded drawable visible around
		// the content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	/**
	 * Called from the message field's focus listener. It always toggles the keyboard, and on
	 * narrow screens it also hides the preset list while the user types and shows it again
	 * afterwards.
	 */
	public static void adjustLayoutForIme(FrameLayout root, Activity activity, ListView list, LayoutParams buttonRowParams,
	                                      LinearLayout buttonRow, View v, boolean hasFocus)
	{
		setImeVisibility(root, hasFocus);

		// On narrow screens the preset list is hidden while the message field has focus
		if (DeviceUtil.getScreenWidth(activity) <= 480)
		{
			if (hasFocus)
				list.setVisibility(View.GONE);
			else
				list.setVisibility(View.VISIBLE);

			// Runs on every focus change on narrow screens. After the first change the row keeps a
			// 10dp top margin even once the list returns, while the bottom margin stays 20dp.
			buttonRowParams.setMargins(0, CustomizationUtil.dpToPixels(10, activity), 0, CustomizationUtil.dpToPixels(20, activity));
			buttonRow.setLayoutParams(buttonRowParams);
		}
	}

	/**
	 * A single static instance, so setImeVisibility and the dismiss listener can post and remove
	 * it by reference. It reads appContext and messageField when it runs, not when it is posted.
	 */
	public static Runnable showKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm)
				imm.showSoftInput(getMessageField(), 0);
		}
	};

	public static void setImeVisibility(FrameLayout root, final boolean visible)
	{
		ALog.INSTANCE.d(logTag, "setImeVisibility    visible = " + visible);

		// Showing is posted to root's queue so it runs after the current focus change finishes.
		// Hiding first removes any pending show, so a quick focus-in then focus-out does not
		// reopen the keyboard.
		if (visible)
			root.post(showKeyboardRunnable);
		else
		{
			root.removeCallbacks(showKeyboardRunnable);
			InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm)
				imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
		}
	}

	/**
	 * Only requests focus. The keyboard then follows from the field's focus listener, not from
	 * this method.
	 */
	public static void focusInput(View V)
    {
		messageField.requestFocus();
	}

	/**
	 * Thin wrapper that the snooze list's custom-time option calls.
	 */
	public static void openTimePicker(Context context, TimeDiffCallback timeDiffCallback)
	{
		showTimePicker(context, timeDiffCallback);
	}

	/**
	 * Offers four options: three fixed delays and a custom time. Choosing an option only records
	 * the delay in selectedDelay, and the snooze button reports it. This row has no spacer, so
	 * cancel is child 0 and snooze is child 1.
	 */
	public static void showSnoozeDialog(final Context context, final SnoozeCallback callback)
	{
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBackgroundColor());

		TextView label = createLabel(context, DialogStrings.getInstance(context).snoozeTitle);
		layout.addView(label);

		ArrayList<String> list_items = new ArrayList<>();
		list_items.add(DialogStrings.getInstance(context).snoozeFiveMinutes);
		list_items.add(DialogStrings.getInstance(context).snoozeThirtyMinutes);
		list_items.add(DialogStrings.getInstance(context).snoozeOneHour);
		list_items.add(DialogStrings.getInstance(context).snoozeCustomTime);

		WICAdapter adapter = new WICAdapter(context, list_items, false);
		LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelParams.setMargins(0, CustomizationUtil.dpToPixels(15, context), 0, 0);

		final ListView list = new ListView(context);

		int[] temp = {CalldoradoApplication.getInstance(context).getColorCustomization().getDialogTextColor(), CalldoradoApplication.getInstance(context).getColorCustomization().getDialogTextColor(),
		        CalldoradoApplication.getInstance(context).getColorCustomization().getDialogTextColor()};

		GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, temp);

		list.setDivider(divider);
		list.setDividerHeight(CustomizationUtil.dpToPixels(1, context));
		list.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBackgroundColor());
		list.setAdapter(adapter);
		list.setItemsCanFocus(true);

		adapter.setOptionListener(new WICAdapter.WicOptionListener()
		{

			@Override
			public void onOptionSelected(int pos, String item)
			{
				// Walks the list's current child views and checks only the radio button with view
				// id 2000 whose index equals the chosen position, which gives single-choice
				// behaviour.
				for (int i = 0; i < list.getChildCount(); i++)
				{

					View child = list.getChildAt(i);
					RadioButton check = child.findViewById(2000);

					if (pos != i)
						check.setChecked(false);
					else
						check.setChecked(true);
				}

				switch (pos)
				{
					case 0:
						setSelectedDelay(300000); // 5 minutes
						break;

					case 1:
						setSelectedDelay(1800000); // 30 minutes
						break;

					case 2:
						setSelectedDelay(3600000); // 1 hour
						break;

					// For a custom time, the delay changes only when a time is picked. If the
					// picker closes without a pick, the earlier selectedDelay stays.
					case 3:
						OptinDialogs.openTimePicker(context, new TimeDiffCallback()
						{
							@Override
							public void onTimeDiff(long timeDiff)
							{
								setSelectedDelay(timeDiff);
							}
						});
						break;
				}
			}
		});

		layout.addView(list, labelParams);

		LinearLayout buttonRow = createButtonRow(context);

		Button cancel = createActionButton(context);
		buttonRow.addView(cancel);

		Button snooze = createTextButton(context, DialogStrings.getInstance(context).snooze);

		buttonRow.addView(snooze);
		layout.addView(buttonRow);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// The snooze dialog spans the full window width, unlike the quick SMS dialog, which is
		// sized by screen diagonal.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button submit = (Button) buttonRow.getChildAt(1);
		Button c = (Button) buttonRow.getChildAt(0);

		c.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Cancel reports to a non-null callback and always closes the dialog.
				if (callback != null)
					callback.onCancel();

				dialog.dismiss();
			}
		});

		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ALog.INSTANCE.d(getLogTag(), "send button pressed 2");
				// A delay of 0 means nothing was chosen, so the tap is ignored and the dialog
				// stays open.
				long timeMillis = getSelectedDelay();
				if (timeMillis != 0)
				{
					if (callback != null)
					{
						callback.onSnooze(timeMillis);
					}
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * Opens a 24-hour picker set to the current time and turns the picked hour and minute into a
	 * delay, counted from the moment the picker opened.
	 */
	public static void showTimePicker(final Context context, final TimeDiffCallback callback)
	{
		final Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
			{
				Calendar selectedTime = Calendar.getInstance();
				selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				selectedTime.set(Calendar.MINUTE, minute);

				// calendar was captured when the picker opened, while selectedTime takes its date,
				// seconds and milliseconds from the moment of the pick. Example: opened at 22:00,
				// a pick of 07:30 gives -52,200,000 ms; adding 86,400,000 gives 34,200,000 ms,
				// which is 9.5 hours.
				long timeDiff = selectedTime.getTimeInMillis() - calendar.getTimeInMillis();
				// A time earlier than now means the same time tomorrow
				if (timeDiff < 0)
					timeDiff = 1000 * 60 * 60 * 24 + timeDiff;

				ALog.INSTANCE.d(logTag, "timeDiff " + timeDiff);
				if (callback != null)
				{
					callback.onTimeDiff(timeDiff);
				}

				// Closes the picker through the static reference set when this picker was created.
				timePickerDialog.dismiss();
			}
		}, hour, minute, true);

		timePickerDialog.setTitle( DialogStrings.getInstance(context).timePickerTitle );
		timePickerDialog.show();
	}

	/**
	 * Shows a title, a text field and cancel/OK buttons. Only OK reaches the listener, and
	 * showName is not read.
	 */
	public static void showTextInputDialog(Activity activity,
	                                        boolean showName, TextResultListener listener)
	{
		final Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(linearParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = CustomizationUtil.dpToPixels(10, activity);
		layout.setPadding(padding, padding, padding, CustomizationUtil.dpToPixels(5, activity));
		layout.setBackgroundColor(CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogBackgroundColor());
		TextView nameTitle = createLabel(activity, DialogStrings.getInstance(activity).textInputTitle);
		nameTitle.setTextColor(CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogTextColor());
		int scalePadding = CustomizationUtil.dpToPixels(5, activity);
		nameTitle.setPadding(scalePadding, scalePadding, scalePadding, scalePadding);
		layout.addView(nameTitle);

		// Inflated from the same R.layout.B as the quick SMS field, with its tint and layout
		// params set by hand below.
		final AppCompatEditText input =  (AppCompatEditText) activity.getLayoutInflater().inflate(R.layout.B, null);
		int marginSides = CustomizationUtil.dpToPixels(15, activity);
		int marginTopBottom = CustomizationUtil.dpToPixels(10, activity);

		ColorStateList accentColorStateList = new ColorStateList(
				new int[][]{
						new int[]{-android.R.attr.state_focused},
						new int[]{android.R.attr.state_focused}
				},
				new int[]{
						CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogAccentColor(),
						CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogAccentColor()
				}
		);
		input.setSupportBackgroundTintList(accentColorStateList);

		LayoutParams editTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		editTextParams.setMargins(marginSides, marginTopBottom, marginSides, marginSides);
		input.setLayoutParams(editTextParams);
		input.setTextColor(CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogTextColor());
		layout.addView(input);

		LinearLayout buttonRow = createButtonRow(activity);

		View emptyView = new View(activity);
		LayoutParams emptyViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyViewParams.weight = 1;
		emptyView.setLayoutParams(emptyViewParams);
		buttonRow.addView(emptyView);

		Button cancel = createActionButton(activity);
		buttonRow.addView(cancel);

		Button submit = createTextButton(activity, DialogStrings.getInstance(activity).ok);

		buttonRow.addView(submit);
		layout.addView(buttonRow);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		// Index 0 is the spacer, so child 1 is the cancel-labelled action button and child 2 is
		// the OK button.
		Button c = (Button) buttonRow.getChildAt(1);
		Button s = (Button) buttonRow.getChildAt(2);

		c.setOnClickListener(v -> dismissOnClick(dialog, v));

		s.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismisses first and then reports. The input view stays readable after dismissal,
				// so the listener gets the typed text, which may be empty.
				dialog.dismiss();
				if (listener != null)
					listener.onTextEntered(input.getText().toString());
			}
		});
	}

	/**
	 * Sends the text typed into the message field as a custom reply.
	 */
	public static void sendCustomMessage(Activity activity, SendCallback listener, View V)
	{
		// Needs messageField to be set, which holds while the quick SMS dialog is open, because
		// the dismiss listener nulls it.
		ALog.INSTANCE.d(logTag, "sending custom message: " + messageField.getText().toString());

		customMessage = messageField.getText().toString();

		// The event is dispatched even when the message is empty, while only a non-empty message
		// is sent and stored.
		if (!statsEvent.isEmpty())
		{
			PelririxStats.dispatchCDOEvent(activity, statsEvent);
		}

		// TextUtils.isEmpty treats null and "" alike. Only non-empty text is sent and stored as
		// the default that showOptinDialog loads next time, and whitespace-only text counts as
		// non-empty.
		if (!TextUtils.isEmpty(customMessage))
		{
			listener.onSend(customMessage);
			CalldoradoApplication.getInstance(activity).getConfigs().getWicConfig().setQuickSmsText(customMessage);
		}
	}

	/**
	 * Notifies the static cancelListener first, then the dialog's SendCallback. Stats go out only
	 * when that callback is non-null and statsEvent is set, and no dialog is dismissed here.
	 */
	public static void onCancelClicked(SendCallback listener, final Activity activity, View V)
	{

		if (cancelListener != null)
		{
			cancelListener.onCancel();
		}
		if (listener != null)
		{
			ALog.INSTANCE.d(logTag, "Cancel button pressed 11");
			listener.onCancel();
			if (!statsEvent.isEmpty())
				PelririxStats.dispatchCDOEvent(activity, statsEvent);
		}
	}

	/**
	 * Row order is spacer, then the OK send button, then the secondary button. Both buttons close
	 * the dialog and report the bar's current score, which starts at 1.
	 */
	public static void showRatingDialog(Context activity, RatingResultListener listener)
	{
		final Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(linearParams);
		int padding = CustomizationUtil.dpToPixels(10, activity);
		layout.setPadding(padding, padding, padding, CustomizationUtil.dpToPixels(5, activity));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogBackgroundColor());
		padding = CustomizationUtil.dpToPixels(5, activity);
		LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.setMargins(padding, padding, 0, 0);

		TextView label = createLabel(activity, DialogStrings.getInstance(activity).ratingTitle);
		label.setPadding(padding, padding, padding, padding);

		label.setLayoutParams(labelParams);
		label.setTextColor(CalldoradoApplication.getInstance(activity).getColorCustomization().getDialogTextColor());
		layout.addView(label);

		// The change callback passed in does nothing, but createRatingBar calls it without a null
		// check. The score itself is read only when a button is pressed.
		final CustomRatingBar ratingBar = createRatingBar(activity, rating -> onRatingChanged(rating));
		layout.addView(ratingBar);

		LinearLayout buttonRow = createButtonRow(activity);

		View emptyView = new View(activity);
		LayoutParams emptyViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyViewParams.weight = 1;
		emptyView.setLayoutParams(emptyViewParams);

		buttonRow.addView(emptyView);

		Button send = createSendButton(activity);
		buttonRow.addView(send);

		Button cancel = createTextButton(activity, DialogStrings.getInstance(activity).ratingSecondary);
		buttonRow.addView(cancel);

		layout.addView(buttonRow);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		dialog.show();

		Button submit = (Button) buttonRow.getChildAt(1);
		Button c = (Button) buttonRow.getChildAt(2);
		submit.setOnClickListener(v -> confirmRating(dialog, listener, ratingBar, v));
		c.setOnClickListener(v -> cancelRating(dialog, listener, ratingBar, v));
	}

	/**
	 * Intentionally empty, since score changes are only logged inside createRatingBar.
	 */
	public static void onRatingChanged(float rating)
	{

	}

	/**
	 * Inflates R.layout.C and fills its title, linkified body and confirm button. Only the confirm
	 * button reports to the listener. Cancelling with back, which Dialog allows by default, closes
	 * the dialog without calling it.
	 */
	public static void showPrivacyDialog(Activity activity, ActionListener listener)
	{
		final Dialog dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.C);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView privacyTitle = dialog.findViewById(R.id.h3);
		Button privacyButton = dialog.findViewById(R.id.U3);
		TextView privacyBody = dialog.findViewById(R.id.V3);

		// Every "%s" in the title string is replaced with DeviceUtil.getTitleText.
		privacyTitle.setText(DialogStrings.getInstance(activity).privacyTitle.replace("%s", DeviceUtil.getTitleText(activity)));
		LinkifyModel privacy = new LinkifyModel("###", "https://legal.example/privacy-policy/v1/", "optin_more_info_privacy");
		LinkifyModel eula = new LinkifyModel("###", "https://legal.example/usage-and-privacy-terms/v1/", "optin_more_info_eula");

		// Both link models use the same "###" marker and are passed as an ordered array, with the
		// privacy entry before the terms entry.
		CharSequence content = StringUtil.getLinkifiedText(activity, DialogStrings.getInstance(activity).privacyText, new LinkifyModel[]{privacy, eula});
		privacyBody.setText(content);
		// Without this movement method, the spans in the body would not respond to taps.
		privacyBody.setMovementMethod(LinkMovementMethod.getInstance());

		privacyButton.setText(DialogStrings.getInstance(activity).privacyConfirm);
		privacyButton.setBackground(activity.getResources().getDrawable(R.drawable.l0));

		privacyButton.setTextColor(activity.getResources().getColor(android.R.color.white));

		privacyButton.setOnClickListener(view -> onConfirmClicked(listener, dialog, view));

		dialog.show();
	}

	/**
	 * callback is not null-checked here, so showPrivacyDialog needs a non-null listener. The
	 * action runs before the dialog is dismissed.
	 */
	public static void onConfirmClicked(ActionListener callback, Dialog dialog, View v)
	{

		callback.onAction();
		dialog.dismiss();
	}

	/**
	 * Shows a full-screen transparent dialog with a WebView inset 25dp on three sides and 50dp at
	 * the bottom, plus a round black close button at the top right.
	 */
	public static void showWebDialog(Context context, String url)
	{
		final Dialog webDialog = new Dialog(context);

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout webContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams webContainerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		webContainerLayout.setMargins(
				CustomizationUtil.dpToPixels(25, context),
				CustomizationUtil.dpToPixels(25, context),
				CustomizationUtil.dpToPixels(25, context),
				CustomizationUtil.dpToPixels(50, context));
		webContainer.setLayoutParams(webContainerLayout);

		WebView webView = new WebView(context);
		WebViewClient yourWebClient = new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
			}
		};

		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(url);
		webView.setWebViewClient(yourWebClient);
		webView.loadUrl(url);

		webContainer.addView(webView);
		mainLayout.addView(webContainer);

		SvgFontView xButton = new SvgFontView(context, R.font.i);
		xButton.setColor(Color.WHITE);
		xButton.setSize(15);
		int padding = CustomizationUtil.getPixels(context, 10);
		xButton.setPadding(padding, padding, padding, padding);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(CustomizationUtil.getPixels(context, 80));
		drawable.setColor(Color.BLACK);
		xButton.setBackgroundDrawable(drawable);

		RelativeLayout.LayoutParams xButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which pins the button to the parent's top right corner.
		xButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		xButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		// The margins are half of the container's 25dp inset, so the button overlaps the
		// container's top right corner. For example, if 25dp is 50 px, each margin is 25 px.
		xButtonParams.setMargins(0, CustomizationUtil.dpToPixels(25, context) / 2, CustomizationUtil.dpToPixels(25, context) / 2, 0);
		xButton.setLayoutParams(xButtonParams);
		xButton.setClickable(true);

		mainLayout.addView(xButton);

		xButton.setOnClickListener(v -> closeOnClick(webDialog, v));

		webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webDialog.setContentView(mainLayout);

		webDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Copies the current window attributes so that only the width and height change when they
		// are set back.
		WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
		Window window = webDialog.getWindow();
		layoutParams1.copyFrom(window.getAttributes());
		// The window is sized from DeviceUtil.getScreenWidth and DeviceUtil.c rather than MATCH_PARENT; the
		// transparent background leaves only the inset container and close button visible.
		layoutParams1.width = DeviceUtil.getScreenWidth(context);
		layoutParams1.height = DeviceUtil.getScreenHeight(context);
		window.setAttributes(layoutParams1);

		webDialog.show();
	}

	/**
	 * Dismisses and then reports the score through onRatingSubmitted. A null listener just closes
	 * the dialog.
	 */
	public static void confirmRating(Dialog dialog, RatingResultListener listener, CustomRatingBar ratingBar, View v)
	{

		dialog.dismiss();
		if (listener != null)
			listener.onRatingSubmitted(ratingBar.getScore());
	}

	/**
	 * Same as confirmRating, but the score goes to onSecondaryAction.
	 */
	public static void cancelRating(Dialog dialog, RatingResultListener listener, CustomRatingBar ratingBar, View v)
	{

		dialog.dismiss();
		if (listener != null)
			listener.onSecondaryAction(ratingBar.getScore());
	}

	/**
	 * Shows a single-line input with a title and cancel/OK buttons. OK passes the text and the
	 * dialog to the listener without closing the dialog, and showName is not read.
	 */
	public static void showInputDialog(final Context context,
	                                    boolean showName, final DialogInputListener inputListener)
	{
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = new LinearLayout(context);
		LayoutParams linearParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int linearPadding = CustomizationUtil.dpToPixels(10, context);

		layout.setPadding(linearPadding, linearPadding, linearPadding, CustomizationUtil.dpToPixels(5, context));
		layout.setLayoutParams(linearParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBackgroundColor());

		TextView title = createLabel(context, DialogStrings.getInstance(context).inputTitle);
		layout.addView(title);

		EditText input = new EditText(context);
		input.setBackgroundResource(R.drawable.f);

		int marginSides = CustomizationUtil.dpToPixels(15, context);
		int marginTopBottom = CustomizationUtil.dpToPixels(10, context);

		LayoutParams inputParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		inputParams.setMargins(marginSides, marginTopBottom, marginSides, marginSides);
		input.setLayoutParams(inputParams);

		linearPadding = CustomizationUtil.dpToPixels(10, context);
		input.setPadding(linearPadding, linearPadding, linearPadding, linearPadding);
		input.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogTextColor());
		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		input.setSingleLine(true);
		input.setHint(DialogStrings.getInstance(context).inputHint);
		// The hint is drawn in the accent color, while the typed text uses the dialog text color.
		input.setHintTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogAccentColor());

		layout.addView(input);

		LinearLayout buttonRow = createButtonRow(context);

		View emptyView = new View(context);
		LinearLayout.LayoutParams emptyViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyViewParams.weight = 1;
		emptyView.setLayoutParams(emptyViewParams);

		buttonRow.addView(emptyView);

		Context ctx = context;
		Button edit = createActionButton(ctx);

		buttonRow.addView(edit);

		Button flag = createTextButton(context, DialogStrings.getInstance(context).ok);

		buttonRow.addView(flag);

		layout.addView(buttonRow);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		// Child 1 is the cancel-labelled action button and only dismisses. Child 2 is the OK
		// button and hands the text to submitInput.
		Button submit = (Button) buttonRow.getChildAt(1);
		Button c = (Button) buttonRow.getChildAt(2);

		submit.setOnClickListener(v -> dismissOnClick(dialog, v));

		c.setOnClickListener(v -> submitInput(inputListener, dialog, input, v));
	}

	public static void closeOnClick(Dialog dialog, View v)
	{

		dialog.dismiss();
	}

	public static void dismissOnClick(Dialog dialog, View v)
	{

		dialog.dismiss();
	}

	/**
	 * Leaves dismissal to the listener, which receives the dialog. With a null listener, OK does
	 * nothing and the dialog stays open.
	 */
	public static void submitInput(DialogInputListener dialogInputListener, Dialog dialog,
									EditText editText, View V)
	{

		if (dialogInputListener != null)
			dialogInputListener.onInput(dialog, editText.getText().toString());
	}

	/**
	 * Builds a whole-star bar whose on and off stars are bitmaps drawn from the R.font.d glyph.
	 * Each score change is logged and then forwarded to listener, which must be non-null.
	 */
	public static CustomRatingBar createRatingBar(Context context, RatingListener listener)
	{
		CustomRatingBar ratingBar = new CustomRatingBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(CustomizationUtil.dpToPixels(10, context), CustomizationUtil.dpToPixels(15, context), CustomizationUtil.dpToPixels(10, context),
		        CustomizationUtil.dpToPixels(15, context));
		ratingBar.setLayoutParams(params);

		SvgFontView selected = new SvgFontView(context, R.font.d);
		// The "on" star is fully opaque orange; the "off" star is the same orange with alpha
		// 0x66 (102 of 255, about 40% opacity).
		selected.setColor(Color.parseColor("#f29205"));
		selected.setSize(30);
		// The glyph view is rendered to a bitmap because the bar takes bitmaps for its star
		// images.
		Bitmap selectedBitmap = ViewUtil.renderToBitmap(selected);
		ratingBar.setStarOnResource(selectedBitmap);

		SvgFontView unselected = new SvgFontView(context, R.font.d);
		unselected.setColor(Color.parseColor("#66f29205"));
		unselected.setSize(30);
		Bitmap unselectedBitmap = ViewUtil.renderToBitmap(unselected);
		ratingBar.setStarOffResource(unselectedBitmap);

		ratingBar.setStarPadding(CustomizationUtil.dpToPixels(10, context));
		ratingBar.setHalfStars(false);
		ratingBar.buildStars();
		// Starts at one star, so a submit made without touching the bar reports a score of 1.
		ratingBar.setScore(1f);
		ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks()
		{
			@Override
			public void onScoreChanged(float rating)
			{
				ALog.INSTANCE.d("RatingBar", "Rating: " + rating);
				RatingListener ratingListener = listener;
				ratingListener.onRatingChanged(rating);
			}
		});
		return ratingBar;
	}
}
