/*
 * Feeds a RecyclerView of news cards. The constructor refills the caller's list in place with ten
 * shimmer placeholders. setData later sorts the real list newest first and swaps it in through a
 * main-looper Handler: 600 ms after the first call, at once after later calls. A null or empty
 * list brings the placeholders back. The real item at position 0 shows a clipped article body and
 * fetches it through a background worker and the application-wide articleContentCallback when it
 * is missing. Taps on the source open the item's URL, and taps on the card go to the
 * OnNewsClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Items whose getArticleId() is "-1" render as shimmer placeholders and "-2" as a container. A real item at
 * position 0 gets its own layout.
 */
public class LiveNewsAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int     TYPE_NEWS    = 0;
    private static final int     TYPE_ADD_VIEW       = 1;
    private static final int     TYPE_SHIMMER_VIEW       = 2;
    private static final int     TYPE_FIRST_VIEW       = 3;

    private static final String  TAG    = "LiveNewsAdapter";
    public Context              context;
    /**
     * setData replaces this with the caller's list itself, not a copy, and populatePlaceholders
     * edits it in place.
     */
    public List<NewsItemKotlin> items;
    public OnNewsClickListener  listener;
    public RecyclerView         recyclerView;
    public boolean dataLoaded = false;
    public ArrayList pendingItems = new ArrayList<>();
    /**
     * Carries only the delayed list swap from setData, so clearing its queue cancels a pending
     * swap without touching other main-thread work.
     */
    private final Handler updateHandler = new Handler(Looper.getMainLooper());

    public interface OnNewsClickListener {
        void onItemClick(NewsItemKotlin item, int position);
    }

    public LiveNewsAdapter(Context context, RecyclerView recyclerView, List<NewsItemKotlin> items,
                           OnNewsClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.recyclerView = recyclerView;

        // Clears and refills the list that was passed in, so the caller's list holds placeholders
        // afterwards and must not be null.
        populatePlaceholders();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but getItemViewType and populatePlaceholders still
        // need a list.
        if (items == null) {
            return 0;
        }
        else {
            return items.size();
        }
    }

    /**
     * Sorts newest first by comparing o2 against o1. An item whose timestamp fails to parse sorts
     * last. Any exception from the sort is ignored, and the list keeps whatever order it was
     * left in.
     */
    public static void sortByDate(List<NewsItemKotlin> list) {
        try {
            Collections.sort(list, new Comparator<NewsItemKotlin>() {
                @Override
                public int compare(NewsItemKotlin o1, NewsItemKotlin o2) {
                    return Long.compare(timestampOf(o2), timestampOf(o1));
                }
            });
        }
        catch (Exception e) {

        }
    }

    private static long timestampOf(NewsItemKotlin item) {
        try {
            // Long.MIN_VALUE is the smallest long, so an unparsable date compares below every real
            // one.
            return NewsUiUtil.parseTimestamp(item.getPublishedAt());
        }
        catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The -2 check comes first, and position 0 wins only for real items, so a placeholder at
        // position 0 still renders as a shimmer.
        if (items.get(position).getArticleId().equalsIgnoreCase("-2")) {
            return TYPE_ADD_VIEW;
        }
        else if (items.get(position).getArticleId().equalsIgnoreCase("-1")) {
            return TYPE_SHIMMER_VIEW;
        }
        else if (position == 0) {
            return TYPE_FIRST_VIEW;
        }
        else {
            return TYPE_NEWS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ADD_VIEW and any unknown code fall through to the last branch.
        if (viewType == TYPE_NEWS) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.O, parent, false));
        }
        else if (viewType == TYPE_SHIMMER_VIEW) {
            return new ShimmerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.N, parent, false));
        }
        else if (viewType == TYPE_FIRST_VIEW) {
            // Uses the same holder class as TYPE_NEWS with a different layout, so one bind path
            // serves both.
            return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.P, parent, false));
        }
        else {
            return new ContainerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.i, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() != TYPE_NEWS && holder.getItemViewType() !=
                    TYPE_FIRST_VIEW) {
                // Placeholders only start their animation, and container rows get nothing bound.
                if (holder.getItemViewType() == TYPE_SHIMMER_VIEW) {
                    ((ShimmerViewHolder) holder).shimmer.startShimmer();
                }

            }
            else {
                NewsViewHolder viewHolder = (NewsViewHolder) holder;
                // Each read uses getAdapterPosition, not the position argument. If the holder has
                // no position, the lookup throws, the catch at the end prints the trace, and the
                // row stays partly bound.
                viewHolder.title.setText(items.get(viewHolder.getAdapterPosition()).getTitle());

                viewHolder.timestamp.setText(
                        NewsUiUtil.formatTimestamp(context, items.get(viewHolder.getAdapterPosition()).getPublishedAt()));

                viewHolder.summary.setText(items.get(viewHolder.getAdapterPosition()).getDescription());
                viewHolder.source.setText(
                        items.get(viewHolder.getAdapterPosition()).getSource().getSourceName());
                // Listeners are set again on every bind and resolve the position only when tapped.
                viewHolder.source.setOnClickListener(view -> {
                    openArticle(viewHolder, view);
                });
                viewHolder.accentIcon.setVisibility(View.VISIBLE);

                // NewsUiUtil handles the image load, using the holder's shimmer and the item's
                // category.
                NewsUiUtil.loadImage(context,
                        items.get(viewHolder.getAdapterPosition()).getImageUrl(), viewHolder.image,
                        viewHolder.shimmer,
                        items.get(viewHolder.getAdapterPosition()).getCategory());

                viewHolder.itemView.setOnClickListener(view -> {
                    onItemClick(viewHolder, view);
                });

                if (holder.getItemViewType() == TYPE_FIRST_VIEW) {

                    // An empty getText() means the article body is not loaded yet. The view shows
                    // loading text and requests the body by getArticleId().
                    if (items.get(viewHolder.getAdapterPosition()).getText().isEmpty()) {
                        viewHolder.summary.setText(
                                DefaultStrings.getInstance(context).loadingText);

                        // Fills in the summary once the article content arrives
                        CalldoradoApplication.articleContentCallback = new com.calldorado.ui.news.ArticleContentCallback() {
                            @Override
                            public void onError() {
                                // On error the summary keeps the loading text.
                                ALog.INSTANCE.d(TAG, "onError: ");
                            }

                            @Override
                            public void onContentFetched(String content) {
                                ALog.INSTANCE.d(TAG, "onContentFetched: ");
                                try {
                                    // The callback can arrive on another thread, so the TextView
                                    // is updated through the main looper. It writes to the holder
                                    // captured at bind time. articleContentCallback holds only one callback, so binding
                                    // another first item replaces it.
                                    new Handler(Looper.getMainLooper()).post(() -> showContent(viewHolder, content));
                                }
                                catch (Exception e) {
                                }
                            }

                            public final void showContent(NewsViewHolder newsHolder, String content) {
                                newsHolder.summary.setText(buildSnippet(content));
                            }
                        };

                        // The fetch is keyed by article id, and its result arrives through
                        // onContentFetched above.
                        CalldoradoCommunicationCoroutineWorker.Companion.enqueue(context,
                                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.LiveNewsArticleList(
                                "ArticlesReceiver",
                                items.get(viewHolder.getAdapterPosition()).getArticleId()));
                    }
                    else {
                        // An already loaded body is clipped at once.
                        viewHolder.summary.setText(buildSnippet(
                                items.get(viewHolder.getAdapterPosition()).getText()));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openArticle(final NewsViewHolder holder, View view) {
        // The position is read at tap time because the list may have been swapped since bind.
        // NO_POSITION, as for a row being removed, is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        IntentUtil.openUrl(context, items.get(position).getUrl());
    }

    public final void onItemClick(final NewsViewHolder holder, View view) {
        // Uses the same tap-time lookup as openArticle, and listener must be non-null here.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(items.get(position), position);
    }

    public final void populatePlaceholders() {
        ALog.INSTANCE.d(TAG, "populatePlaceholderData: ");
        // Cancels any pending swap from setData first, so it cannot replace the placeholders
        // afterwards.
        updateHandler.removeCallbacksAndMessages(null);
        items.clear();
        for (int i = 0; i < 10; i++) {
            // Ten entries whose article id is -1, each rendered as a shimmer row.
            items.add(new NewsItemKotlin("-1", "", "", "", "", "", "", "", "", "", null, ""));
        }
        notifyDataSetChanged();
    }

    public void setData(List<NewsItemKotlin> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            populatePlaceholders();
            return;
        }

        // Example: a first call posts the swap with 600 ms delay. A second call 200 ms later
        // cancels it and posts with 0 delay because dataLoaded is already true, so only the newer
        // list is shown.
        int delay = 0;
        if (!dataLoaded) {
            delay = 600;
        }
        dataLoaded = true;
        ALog.INSTANCE.d(TAG, "setData: " + delay);
        // Sorts in place, so the caller's list takes the new order too.
        sortByDate(newItems);
        // items is replaced in the posted task, together with the notify.
        pendingItems.clear();

        updateHandler.removeCallbacksAndMessages(null);
        updateHandler.postDelayed(() -> {
            this.items = newItems;
            notifyDataSetChanged();
        }, delay);
    }

    public class ShimmerViewHolder extends RecyclerView.ViewHolder {
        public ShimmerFrameLayout shimmer;

        public ShimmerViewHolder(View itemView) {
            super(itemView);
            shimmer = itemView.findViewById(R.id.y0);
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView            title;
        public TextView            summary;
        public AppCompatImageView image;
        public TextView            timestamp;
        public TextView            source;
        public TextView            subtitle;
        public ImageView           accentIcon;
        public ShimmerFrameLayout  shimmer;

        public NewsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.z0);
            summary = itemView.findViewById(R.id.e0);
            image = itemView.findViewById(R.id.q0);
            timestamp = itemView.findViewById(R.id.d0);
            source = itemView.findViewById(R.id.s0);
            subtitle = itemView.findViewById(R.id.w0);
            accentIcon = itemView.findViewById(R.id.f0);
            shimmer = itemView.findViewById(R.id.x0);

            // Colors are applied once when the holder is created, not on each bind, so a changed
            // customization shows only on new holders.
            applyColors();
        }

        public void applyColors() {
            ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();

            accentIcon.setColorFilter(colorCustomization.getAccentColor(context), PorterDuff.Mode.SRC_IN);
            itemView.setBackgroundColor(colorCustomization.getBackgroundColor());

            title.setTextColor(colorCustomization.getTextColor());
            summary.setTextColor(colorCustomization.getTextColor());
            timestamp.setTextColor(colorCustomization.getTextColor());
            source.setTextColor(colorCustomization.getTextColor());
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // An alpha of 83 out of 255 is roughly one third opacity. It is applied to subtitle,
            // while timestamp keeps the full text color.
            int timestampAlpha = 83;
            int mixedTimestampColor = ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), timestampAlpha);
            subtitle.setTextColor(mixedTimestampColor);

        }

    }

    public class ContainerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayoutCompat container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.a0);

            // The casts below assume the container's parent is a LinearLayoutCompat; otherwise
            // creating the holder throws ClassCastException.
            if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig()
                    .isDarkModeEnabled()) {

                ((LinearLayoutCompat) container.getParent()).setBackgroundColor(
                        CalldoradoApplication.getInstance(context).getColorCustomization().getCallerColor(
                                false));
            }
            else {
                ((LinearLayoutCompat) container.getParent()).setBackgroundColor(
                        Color.parseColor("#e8e8e8"));
            }
        }
    }

    /**
     * Keeps at most the first 350 characters, then always appends "..." and the read-more text,
     * and makes only that appended text clickable. Example: a 500-character body with a read-more
     * text of length L gives 353 + L characters, with the span from 353 to 353 + L. A
     * 100-character body still gets the "...".
     */
    public final CharSequence buildSnippet(String content) {

        String linkText = DefaultStrings.getInstance(context).readMoreText;
        LinkSpan hereClicked = new LinkSpan();

        int maxLen = 350;
        SpannableStringBuilder readMoreHereBuilder = new SpannableStringBuilder(content, 0,
                Math.min(content.length(), maxLen)).append("...").append(linkText);

        readMoreHereBuilder.setSpan(hereClicked, readMoreHereBuilder.length() - linkText.length(),
                readMoreHereBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return readMoreHereBuilder;
    }

    public class LinkSpan extends ClickableSpan {
        public LinkSpan() {}

        @Override
        public void onClick(View view) {
            // Tapping only logs.
            ALog.INSTANCE.d(TAG, "onClick: ");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link text takes the accent color without ClickableSpan's
            // default underline.
            ds.setColor(
                    CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(context));
        }
    }

}
