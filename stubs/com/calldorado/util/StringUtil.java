// Stand-in for the Calldorado SDK's string helper: turns the text between a pair of a model's
// delimiters into a tappable link (delimiters removed) that opens the model's address and sends its
// stats event; one pair per model, in order.
package com.calldorado.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelririx.android.stats.PelririxStats;

public final class StringUtil {

    private StringUtil() {
    }

    public static CharSequence getLinkifiedText(Context context, String text, LinkifyModel... models) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        for (LinkifyModel model : models) {
            String current = builder.toString();
            int start = current.indexOf(model.delimiter);
            int end = start < 0 ? -1 : current.indexOf(model.delimiter, start + model.delimiter.length());
            if (end < 0) {
                continue;
            }
            builder.delete(end, end + model.delimiter.length());
            builder.delete(start, start + model.delimiter.length());
            builder.setSpan(new LinkSpan(model), start, end - model.delimiter.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static final class LinkSpan extends ClickableSpan {
        private final LinkifyModel model;

        LinkSpan(LinkifyModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            if (model.statEvent != null) {
                PelririxStats.dispatchCDOEvent(context, model.statEvent);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no browser on the device: the link does nothing
            }
        }
    }
}
