// Stand-in for the Calldorado SDK's in-call (WIC) option list adapter: one row per text; without
// the SMS flag each row also holds a radio button with id 2000 (the callers check it by that id).
// Tapping a row tells the option listener its position and text.
package com.calldorado.ui.wic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class WICAdapter extends BaseAdapter {

    public interface WicOptionListener {
        void onOptionSelected(int position, String item);
    }

    public static final int RADIO_ID = 2000;

    private final Context context;
    private final ArrayList<String> items;
    private final boolean isSms;
    private WicOptionListener listener;

    public WICAdapter(Context context, ArrayList<String> items, boolean isSms) {
        this.context = context;
        this.items = items;
        this.isSms = isSms;
    }

    /** Sets the listener told of a tapped row. */
    public void setOptionListener(WicOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public String getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(items.get(position));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View.OnClickListener click = v -> {
            if (listener != null) listener.onOptionSelected(position, items.get(position));
        };
        if (!isSms) {
            RadioButton radio = new RadioButton(context);
            radio.setId(RADIO_ID);
            radio.setOnClickListener(click);
            row.addView(radio);
        }
        row.setOnClickListener(click);
        return row;
    }
}
