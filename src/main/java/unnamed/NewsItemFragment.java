/*
 * Shows one news article on a detail screen. The item arrives as a fragment result from the parent
 * manager. setNewsItem stores it, scrolls to the top, and binds the title, source, date,
 * paragraphs and two related-news cards. When the item has no text, the fragment registers itself
 * as the application's static article text listener and enqueues a background worker;
 * onTextReceived later stores the text and rebuilds the paragraphs on the main thread. A native ad
 * is observed separately and shown at most once per fragment instance, with a timer that pauses
 * and resumes with the fragment.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pelririx.adssdk.ads.manager.AvAds;
import com.pelririx.adssdk.ads.model.ads.AdModel;
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable;
import com.pelririx.android.stats.PelririxStats;
import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoLivenewsItemLayoutBinding;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.NewsApiCallbacks;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Details screen that shows a single Live news item
 */
public class NewsItemFragment extends Fragment implements NewsApiCallbacks.ArticleTextListener {

    public static final String TAG = "NewsItemFragment";
    /**
     * The current item, replaced by every setNewsItem call, including taps on related cards;
     * onTextReceived compares incoming article ids against it.
     */
    public NewsItemKotlin newsItem;
    /**
     * Position of the current item; the related cards are built with position + 1 and position +
     * 2, and tapping one advances position by the same offset.
     */
    public int position = 0;
    /**
     * Views built by the last setupParagraphs run, in order: first paragraph, image, then the
     * remaining paragraphs; recreated on each run.
     */
    public ArrayList<View> paragraphViews;
    /**
     * Built once in onCreateView and shared by every image and paragraph that setupParagraphs
     * adds.
     */
    public LinearLayout.LayoutParams imageLayoutParams;
    public LinearLayout.LayoutParams textLayoutParams;
    public CdoLivenewsItemLayoutBinding binding;
    public CalldoradoApplication app;
    /**
     * Set only on the first non-empty ad list emission, so later emissions never replace it; a
     * NoAdAvailable value stops any further attempt, and onDestroy destroys whatever is held here.
     */
    public AdModel adModel;

    public Context context;
    /**
     * adFrame is hidden entirely when ads are disabled or no ad view could be built; adContainer
     * holds the ad view itself.
     */
    public FrameLayout adFrame;
    public FrameLayout adContainer;
    public DelayedTimer adRefreshTimer;

    @Override
    public void onAttach(@NonNull Context context) {
        // onAttach runs before onCreateView, so the context and application stored here are ready
        // for every later callback; the timer's callback dispatches the adshown_1sec_news_detailed
        // event.
        super.onAttach(context);
        this.context = context;
        this.app = CalldoradoApplication.getInstance(context);
        adRefreshTimer = new DelayedTimer(() -> fireAdShownEvent(context));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ALog.INSTANCE.d(TAG, "setupDialog 1: ");

        // Inflated without a parent; the root is returned below and the fragment framework
        // attaches it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.cdo_livenews_item_layout, null, false);

        // The 16 is converted to pixels once and reused for both margin sets.
        int toPx = CustomizationUtil.getPixels(context, 16);

        imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.setMargins(0, toPx, 0, 0);
        // Text gets half the side margin of the top, e.g. toPx 48 gives left and right 24 and top
        // 48.
        textLayoutParams.setMargins(toPx / 2, toPx, toPx / 2, 0);


        adFrame = (FrameLayout) binding.getRoot().findViewById(R.id.ad_frame);
        adContainer = (FrameLayout) binding.getRoot().findViewById(R.id.ad_container);

        // Both calls need the binding and the two ad frames found above, so they must follow them.
        applyColors();
        setupAds();

        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results under this key are delivered only while the fragment is at least started, so the
        // binding already exists when setNewsItem runs; the bundle carries a serializable item
        // under newsItemKey and an int under newsPositionKey, read as 0 when absent.
        getParentFragmentManager().setFragmentResultListener("newsItemBundleKey", this, (requestKey, result) -> {
            try {
                NewsItemKotlin newsItem = (NewsItemKotlin) result.getSerializable("newsItemKey");
                int position = result.getInt("newsPositionKey");
                setNewsItem(newsItem, position);
            } catch (Exception e) {
                e.printStackTrace();
                onDestroy();
            }
        });
    }

    private void setupAds() {
        // With news ads disabled by config, nothing is loaded or observed and the whole ad frame
        // is removed from layout.
        if (app.getConfigs().getAdConfig().isNewsAdEnabled()) {
            observeAdList();
        } else {
            adFrame.setVisibility(View.GONE);
        }
    }

    private void observeAdList() {

        // Only the load request is skipped here; the observer below is still attached, so an ad
        // already in the list can still be shown.
        if (!AdConstants.shouldSkipAdLoad(app.getConfigs().getClientConfig(), app.getConfigs().getDeviceConfig())) {
            app.getAvAds().loadNativeAd();
        }
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        app.getAvAds().getAdList().observe(getViewLifecycleOwner(), adModels -> {
            showNativeAd(adModels);
        });
    }

    private void showNativeAd(List<AdModel> adModels) {
        if (adModel instanceof NoAdAvailable) {
            return;
        }
        // The ad comes from getNativeAd, not from the emitted list; the list only has to be
        // non-empty, and once adModel is set every later emission is ignored.
        if (adModel == null && !adModels.isEmpty()) {

            adModel = app.getAvAds().getNativeAd();
            fireAdEvents(adModel.getAdUnit());

            AdConstants.AdViewResult result = AdConstants.createAdView(
                    context,
                    app.getAvAds(),
                    adModel);
            View adView = null;
            if (result != null) {
                adView = result.getView();
                // The loaded event name carries the ad network reported by the view result, e.g.
                // ad_loaded_ plus that network.
                PelririxStats.dispatchCDOEvent(context, "ad_loaded_" + result.getAdNetwork(), false, EventParamsUtil.createParams("adunitid", adModel.getAdUnit()));
                InvestigationPrefs.recordAdShown(app.getConfigs().getAdConfig());
            }
            if (adView != null) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // The one-second timer starts only after an ad view is actually attached.
                adRefreshTimer.start(1000L);
            } else {
                adFrame.setVisibility(View.GONE);
            }
        }
    }


    private void setNewsItem(NewsItemKotlin newsItem, int position) {
        // The same views are reused when a related card swaps the item, so the scroll position is
        // reset to the top.
        binding.cdoLivenewsItemSv.scrollTo(0, 0);
        this.newsItem = newsItem;
        this.position = position;
        // The shimmer stays visible until setupParagraphs runs with non-empty text.
        binding.cdoNewsShimmerLayout1.setVisibility(View.VISIBLE);

        bindNewsItem();
    }

    private void applyColors() {
        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();

        binding.getRoot().setBackgroundColor(colorCustomization.getBackgroundColor());
        binding.cdoLivenewsItemTitle.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemDescription.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemDate.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemSourceName.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemSourceLink.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemDateSeperator.setTextColor(colorCustomization.getTextColor());
        binding.cdoLivenewsItemMore.setTextColor(colorCustomization.getAccentColor(context));
        binding.cdoLivenewsItemMoreSeperator.setBackgroundColor(colorCustomization.getAccentColor(context));

        // SRC_IN tints the spinner with the accent color while keeping the drawable's shape.
        Drawable progressBarDrawable = binding.adProgressBar.getIndeterminateDrawable();
        progressBarDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                colorCustomization.getAccentColor(requireContext()), BlendModeCompat.SRC_IN));
    }

    private void bindNewsItem() {
        binding.cdoLivenewsItemTitle.setText(newsItem.getTitle());
        binding.cdoLivenewsItemDescription.setText(newsItem.getDescription());
        binding.cdoLivenewsItemSourceName.setText(newsItem.getSource().getSourceName());
        String date = NewsUiUtil.formatDate(context, newsItem.getPublishedAt());
        binding.cdoLivenewsItemDate.setText(date);
        binding.cdoLivenewsItemSourceLink.setText(newsItem.getUrl());
        binding.cdoNewsShimmerLayout1.startShimmer();

        setupParagraphs();
        loadRelatedNews();

        // With empty text, the paragraphs built just above produce nothing, and the real content
        // arrives later through onTextReceived.
        if (newsItem.getText().isEmpty()) {
            ALog.INSTANCE.d(TAG, "setData: ");
            // The article text is fetched in the background and delivered to onTextReceived
            CalldoradoApplication.articleTextListener = this;
            // The request carries the article id, which onTextReceived checks before accepting
            // text.
            CalldoradoCommunicationCoroutineWorker.Companion.enqueue(context, new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.LiveNewsArticleList("ArticlesReceiver", newsItem.getArticleId()));
        }
    }

    @Override
    public void onTextReceived(@NonNull String articleId, @NonNull String text) {
        // May be called off the main thread, so only the field is set here and the views are
        // rebuilt on the main looper. The text of an item shown earlier is not this item's.
        if (!articleId.equals(newsItem.getArticleId())) {
            return;
        }
        newsItem.setText(text);

        new Handler(Looper.getMainLooper()).post(
                this::setupParagraphs
        );
    }

    private void setupParagraphs() {
        // Clears the previous views so repeated runs, on text arrival or a card tap, don't stack
        // paragraphs.
        binding.paragrahpHolder.removeAllViews();
        paragraphViews = new ArrayList<>();
        final ArrayList<Integer> dpStart = new ArrayList<>();
        // dpStart collects the start index of each four-character separator, then the text length
        // as the final end. E.g. "A \n \nB" gives [1], then length 7 is appended, giving segments
        // "A" and "B".
        dpStart.add(newsItem.getText().indexOf(" \n \n"));

        // Each search resumes four characters past the previous separator, so the same separator
        // is never found twice.
        while (newsItem.getText().indexOf(" \n \n", dpStart.get(dpStart.size() - 1) + 4) != -1) {
            dpStart.add(dpStart.size(), newsItem.getText().indexOf(" \n \n", dpStart.get(dpStart.size() - 1) + 4));
        }
        int textLength = newsItem.getText().length();
        // With no separator, the whole text is one segment; empty text leaves -1, so the first
        // substring throws, the catch below logs it, and no paragraph or image is added.
        if (dpStart.get(0) == -1 && textLength > 0) {
            dpStart.set(0, textLength);
        } else if (dpStart.get(0) != -1 && dpStart.get(dpStart.size() - 1) + 4 < textLength) {
            dpStart.add(textLength);
        }

        // Segment i runs from dpStart[i - 1], which still includes the separator that replace
        // removes, up to dpStart[i]; only the first segment is followed by the image.
        for (int i = 0; i < dpStart.size(); i++) {
            int tempStart = 0;
            int tempEnd = 0;
            try {

                if (i == 0) {

                    tempEnd = dpStart.get(i);

                    TextView textView = createParagraphView();

                    textView.setText((newsItem.getText().substring(tempStart, tempEnd)).replace(" \n \n", ""));
                    binding.paragrahpHolder.addView(textView, textLayoutParams);

                    ImageView imageView = new ImageView(context);
                    binding.paragrahpHolder.addView(imageView, imageLayoutParams);

                    // Height is 0.5625 of the screen width, e.g. 1080 gives 607 px; setting these
                    // params replaces the ones passed to addView, so the image keeps no margins.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenWidth(context) * .5625)));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String imageUrl = newsItem.getImageUrl();
                    // A null or empty URL, or an exception from Picasso, falls back to the
                    // placeholder image.
                    if (TextUtils.isEmpty(imageUrl)) {
                        NewsUiUtil.loadPlaceholderImage(context, imageView);
                    } else {
                        try {
                            // Picasso loads asynchronously, resizing to 1080 by 720 and
                            // center-cropping into the view.
                            Picasso.get()
                                    .load(imageUrl)
                                    .resize(1080, 720)
                                    .centerCrop()
                                    .into(imageView);
                        } catch (Exception e) {
                            NewsUiUtil.loadPlaceholderImage(context, imageView);
                        }
                    }

                    paragraphViews.add(textView);
                    paragraphViews.add(imageView);
                } else {
                    tempStart = dpStart.get(i - 1);
                    tempEnd = dpStart.get(i);

                    TextView textView = createParagraphView();
                    textView.setText((newsItem.getText().substring(tempStart, tempEnd)).replace(" \n \n", ""));
                    binding.paragrahpHolder.addView(textView, textLayoutParams);
                    paragraphViews.add(textView);

                    ALog.INSTANCE.d(TAG, "setupTexts: " + i);
                }
            } catch (Exception e) {
                ALog.INSTANCE.d(TAG, "setupTexts: " + e.getMessage());
            }
        }


        binding.cdoLivenewsItemSourceLink.setOnClickListener(this::openSourceLink);
        // The shimmer is hidden only once there is text, so it stays visible while the fetch is
        // pending.
        if (!newsItem.getText().isEmpty()) {
            binding.cdoNewsShimmerLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an 18sp text view with web URLs auto-linked and 6dp of extra line spacing.
     */
    public final TextView createParagraphView() {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 1);


        int padding = CustomizationUtil.dpToPixels(16, context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(padding, 0, padding, 0);
        // When added through setupParagraphs, these params are replaced by textLayoutParams passed
        // to addView.
        textView.setLayoutParams(layoutParams);

        textView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor());

        return textView;
    }

    private void openSourceLink(View view) {
        IntentUtil.openUrl(context, newsItem.getUrl());
    }

    private void loadRelatedNews() {
        NewsRepositoryKotlin newsRepository = new NewsRepositoryKotlin(context);
        // The clear is posted before either fetch starts, so on the main looper it runs ahead of
        // both card posts and removes the previous item's cards.
        new Handler(Looper.getMainLooper()).post(
                this::clearMoreNews
        );
        // Both requests use the same category; each result is appended as its own card, the first
        // for position + 1 and the second for position + 2.
        newsRepository.fetchNewsByCategory(newsItem.getCategory(), this::onNewsLoaded);
        newsRepository.fetchNewsByCategory(newsItem.getCategory(), this::onMoreNewsLoaded);
    }

    public final void onNewsLoaded(NewsListResponse newsListResponse) {
        // The repository callback's thread is not assumed; posting moves the view work onto the
        // main thread.
        new Handler(Looper.getMainLooper()).post(
                () -> addNewsCard(newsListResponse)
        );
    }

    public final void onMoreNewsLoaded(NewsListResponse newsListResponse) {
        new Handler(Looper.getMainLooper()).post(
                () -> addMoreNewsCard(newsListResponse)
        );
    }

    public final void addNewsCard(NewsListResponse newsListResponse) {
        List<NewsItemKotlin> newsItems = null;
        // A null response passes a null list on to the card layout.
        if (newsListResponse != null) {
            newsItems = newsListResponse.getNewsItems();
        }
        NewsCardLayout newsCardLayout = new NewsCardLayout(newsItems, false, position + 1, context);

        newsCardLayout.setOnCardClicked(
                url -> onCardClicked(newsCardLayout, url)
        );

        binding.cdoLivenewsItemMoreContainer.addView(newsCardLayout);
    }

    public final void addMoreNewsCard(NewsListResponse newsListResponse) {
        List<NewsItemKotlin> newsItems = null;
        if (newsListResponse != null) {
            newsItems = newsListResponse.getNewsItems();
        }
        NewsCardLayout newsCardLayout = new NewsCardLayout(newsItems, false, position + 2, context);
        newsCardLayout.setOnCardClicked(
                url -> onMoreCardClicked(newsCardLayout, url)
        );
        binding.cdoLivenewsItemMoreContainer.addView(newsCardLayout);
    }

    public final void onCardClicked(NewsCardLayout newsCardLayout, String url) {
        // The URL is unused; the card's own item becomes the current one, and position advances by
        // one.
        setNewsItem(newsCardLayout.getNewsItem(), position + 1);
    }

    public final void onMoreCardClicked(NewsCardLayout newsCardLayout, String url) {
        setNewsItem(newsCardLayout.getNewsItem(), position + 2);
    }

    private void clearMoreNews() {
        binding.cdoLivenewsItemMoreContainer.removeAllViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it still points here, so a newer fragment's
        // registration is left in place.
        if (CalldoradoApplication.articleTextListener == this) {
            CalldoradoApplication.articleTextListener = null;
        }
        AvAds avAds = app.getAvAds();
        if (avAds != null) {
            if (adModel != null) {
                avAds.destroyAd(adModel);
            }
            // Removes ad list observers registered with this fragment as owner.
            avAds.getAdList().removeObservers(this);
        }
    }

    private static Unit fireAdShownEvent(Context context) {
        PelririxStats.dispatchCDOEvent(context, "adshown_1sec_news_detailed", true);
        return null;
    }

    private void fireAdEvents(String adUnitId) {
        // Both fill events carry the same ad unit id parameter.
        PelririxStats.dispatchCDOEvent(this.context, "ActivityFillOld", true, EventParamsUtil.createParams("adunitid", adUnitId));
        PelririxStats.dispatchCDOEvent(this.context, "ActivityFill", true,
                EventParamsUtil.createParams("adunitid", adUnitId));
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad timer pauses while the fragment is not resumed and continues in onResume.
        adRefreshTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The application's screen state is set to the detailed news screen each time this
        // fragment resumes.
        app.screenState = CalldoradoApplication.ScreenState.NEWS_SCREEN_DETAILED;

        adRefreshTimer.resume();
    }
}
