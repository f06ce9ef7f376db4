/*
 * Hosts a four-page sticker picker for Giphy, emojis, Font Awesome icons and the gallery, and
 * hands the chosen sticker back to the caller as an activity result. The pages are fragments from
 * StickerFragmentAdapter in a ViewPager2 with swiping turned off, so only the four tab buttons
 * change page. The page-change callback stores selectedTab and restyles the tabs. The emoji and
 * icon fragments call returnSticker with a string and a type code, and a result for CROP_REQUEST
 * is turned into a type 3 sticker the same way. The activity also holds the Giphy grid view and
 * search text for the fragments to read and write.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.log.LogConfig;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.theartofdev.edmodo.cropper.CropImage;

import timber.log.Timber;

public class StickerActivity extends AppCompatActivity {

  public static final String STICKER_URI_EXTRA = "STICKER_URI_EXTRA";
  public static final String STICKER_TYPE_EXTRA = "STICKER_TYPE_EXTRA";

  public static final String GIPHY_SEARCH_EXTRA = "GIPHY_SEARCH_EXTRA";

  /**
   * Request code whose result onActivityResult reads as a CropImage.ActivityResult.
   */
  private static final int CROP_REQUEST = 22444;

  public FrameLayout tabGiphyLayout;
  public FrameLayout tabEmojiLayout;
  public FrameLayout tabFontAwesomeLayout;
  public FrameLayout tabGalleryLayout;

  public ImageView tabGiphyIcon;
  public ImageView tabEmojiIcon;
  public ImageView tabFontAwesomeIcon;
  public ImageView tabGalleryIcon;

  public TextView tabGiphyLabel;
  public TextView tabEmojiLabel;
  public TextView tabFontAwesomeLabel;
  public TextView tabGalleryLabel;

  public ViewPager2 viewPager;

  public StickerFragmentAdapter pagerAdapter;

  /**
   * Index of the page now shown, 0 to 3, kept in step with the pager by pageChangeListener.
   */
  public int selectedTab = 0;

  /**
   * giphyGrid and giphySearch are shared with the fragments through the getters and setters below;
   * giphySearch starts from GIPHY_SEARCH_EXTRA.
   */
  public GiphyGridView giphyGrid = null;

  public String giphySearch = null;

  public final View.OnClickListener tabClickListener = view -> onTabClick(view);

  /**
   * Fires on setCurrentItem, so both a tab click and the start-up jump in onCreate restyle the
   * tabs here. Moving to page 1 asks the Giphy fragment on page 0 to hide the keyboard.
   */
  public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageSelected(int position) {
      selectedTab = position;
      applyTabStyles();
      if (selectedTab == 1) {
        refreshGiphyFragment();
      }
    }
  };

  /**
   * Maps each tab button to its page, 0 to 3; tapping the tab already shown does nothing.
   * selectedTab is updated afterwards by the page callback, not here.
   */
  private void onTabClick(View view) {

    int id = view.getId();

    if (id == R.id.v3 && selectedTab != 0) {
      viewPager.setCurrentItem(0);
    } else if (id == R.id.g3 && selectedTab != 1) {
      viewPager.setCurrentItem(1);
    } else if (id == R.id.n3 && selectedTab != 2) {
      viewPager.setCurrentItem(2);
    } else if (id == R.id.r3 && selectedTab != 3) {
      viewPager.setCurrentItem(3);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {

    EdgeToEdgeHelper.enableEdgeToEdge(this);
    super.onCreate(bundle);

    applyThemeAndWindow();

    // Set first, so that leaving without a pick, by back or any other path, reports
    // RESULT_CANCELED; returnSticker replaces it.
    setResult(RESULT_CANCELED);

    Bundle e = getIntent().getExtras();

    // 4 means no requested page. When extras exist but lack STICKER_TYPE_EXTRA, getInt yields 0.
    // Both 0 and 4 keep the pager on its first page, while e.g. 3 jumps straight to the gallery
    // page without animation.
    int selected = 4;
    if (e != null) {
      giphySearch = e.getString(GIPHY_SEARCH_EXTRA);
      selected = e.getInt(STICKER_TYPE_EXTRA);
    }

    setContentView(R.layout.e);

    LinearLayout t = findViewById(R.id.v3);
    t.setOnClickListener(tabClickListener);
    tabGiphyLayout = findViewById(R.id.w3);
    tabGiphyIcon = findViewById(R.id.x3);
    tabGiphyLabel =findViewById(R.id.y3);

    // The pager starts on page 0, so the Giphy tab starts styled as selected.
    selectTab(tabGiphyLayout, tabGiphyIcon, tabGiphyLabel);

    t = findViewById(R.id.g3);
    t.setOnClickListener(tabClickListener);
    tabEmojiLayout = findViewById(R.id.h3);
    tabEmojiIcon = findViewById(R.id.i3);
    tabEmojiLabel = findViewById(R.id.j3);

    t = findViewById(R.id.n3);
    t.setOnClickListener(tabClickListener);
    tabFontAwesomeLayout = findViewById(R.id.o3);
    tabFontAwesomeIcon = findViewById(R.id.p3);
    tabFontAwesomeLabel =findViewById(R.id.q3);

    t = findViewById(R.id.r3);
    t.setOnClickListener(tabClickListener);
    tabGalleryLayout = findViewById(R.id.s3);
    tabGalleryIcon = findViewById(R.id.t3);
    tabGalleryLabel = findViewById(R.id.u3);

    viewPager = findViewById(R.id.W3);
    pagerAdapter = new StickerFragmentAdapter(this);
    viewPager.setAdapter(pagerAdapter);
    viewPager.registerOnPageChangeCallback(pageChangeListener);
    // Swiping is off, so pages change only through onTabClick or the start-up jump below.
    viewPager.setUserInputEnabled(false);

    configurePager();

    if (selected != 4 && selected != 0) {
      viewPager.setCurrentItem(selected,false);
    }

    int barH = (int) GraphicUtils.getDimension(getResources(), R.dimen.t);

    EdgeToEdgeHelper.applyInsetsPaddingWithBottom(getWindow(),
        findViewById(R.id.M2), findViewById(R.id.n0),barH,barH);
  }

  public final void applyThemeAndWindow() {
    AppThemeManager.applyTheme(this, false);
    applyNavigationBar();
  }

  /**
   * The light navigation bar flag is ORed into the current system UI flags, so flags already set
   * stay on.
   */
  public final void applyNavigationBar() {
    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.e0));
    int flags = getWindow().getDecorView().getSystemUiVisibility();
    flags = flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    getWindow().getDecorView().setSystemUiVisibility(flags);
  }

  /**
   * Reaches into ViewPager2's internal RecyclerView, its first child, to turn off item prefetch
   * and set the view cache to 0. Beyond the one page kept on each side of the current one, no
   * extra pages are built ahead or held.
   */
  public final void configurePager() {
    if (viewPager != null) {
      viewPager.setOffscreenPageLimit(1);
      RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      if (layoutManager != null) {
        layoutManager.setItemPrefetchEnabled(false);
      }
      RecyclerView rv = (RecyclerView) viewPager.getChildAt(0);
      if (rv != null) {
        rv.setItemViewCacheSize(0);
      }
    }
  }

  /**
   * Acts only when the adapter already holds a StickerFragmentGiphy for page 0.
   */
  public final void refreshGiphyFragment() {
    Fragment f = pagerAdapter.getFragment(0);
    if (f instanceof StickerFragmentGiphy) {
      ((StickerFragmentGiphy)f).hideKeyboard(this);
    }
  }

  public GiphyGridView getGiphyGrid() {
    return giphyGrid;
  }

  public void setGiphyGrid(GiphyGridView grid) {
    giphyGrid = grid;
  }

  public String getGiphySearch() {
    return giphySearch;
  }

  public void setGiphySearch(String search) {
    giphySearch = search;
  }

  /**
   * Both styling helpers skip null views. Selecting sets the themed selector background, the
   * subtle theme tint and style a; deselecting restores drawable J, clears the tint and applies
   * style b.
   */
  public final void selectTab(FrameLayout layoutImg, ImageView iconImg, TextView labelTxt) {
    if (layoutImg != null) {
      layoutImg.setBackgroundResource(AppThemeManager.getSelectorLeftDrawable());
    }
    if (iconImg != null) {
      int color = ContextCompat.getColor(getApplicationContext(), AppThemeManager.getSubtleColor());
      iconImg.setColorFilter(color);
    }
    if (labelTxt != null) {
      labelTxt.setTextAppearance(R.style.a);
    }
  }

  public final void deselectTab(FrameLayout layoutImg, ImageView iconImg, TextView labelTxt) {
    if (layoutImg != null) {
      layoutImg.setBackgroundResource(R.drawable.J);
    }
    if (iconImg != null) {
      iconImg.clearColorFilter();
    }
    if (labelTxt != null) {
      labelTxt.setTextAppearance(R.style.b);
    }
  }

  /**
   * One tab is selected and the other three are deselected; a selectedTab outside 0 to 3 changes
   * nothing.
   */
  public final void applyTabStyles() {

    if (selectedTab == 0) {
      selectTab(tabGiphyLayout, tabGiphyIcon, tabGiphyLabel);
      deselectTab(tabEmojiLayout, tabEmojiIcon, tabEmojiLabel);
      deselectTab(tabFontAwesomeLayout, tabFontAwesomeIcon, tabFontAwesomeLabel);
      deselectTab(tabGalleryLayout, tabGalleryIcon, tabGalleryLabel);
    } else if (selectedTab == 1) {
      deselectTab(tabGiphyLayout, tabGiphyIcon, tabGiphyLabel);
      selectTab(tabEmojiLayout, tabEmojiIcon, tabEmojiLabel);
      deselectTab(tabFontAwesomeLayout, tabFontAwesomeIcon, tabFontAwesomeLabel);
      deselectTab(tabGalleryLayout, tabGalleryIcon, tabGalleryLabel);
    } else if (selectedTab == 2) {
      deselectTab(tabGiphyLayout, tabGiphyIcon, tabGiphyLabel);
      deselectTab(tabEmojiLayout, tabEmojiIcon, tabEmojiLabel);
      selectTab(tabFontAwesomeLayout, tabFontAwesomeIcon, tabFontAwesomeLabel);
      deselectTab(tabGalleryLayout, tabGalleryIcon, tabGalleryLabel);
    } else if (selectedTab == 3) {
      deselectTab(tabGiphyLayout, tabGiphyIcon, tabGiphyLabel);
      deselectTab(tabEmojiLayout, tabEmojiIcon, tabEmojiLabel);
      deselectTab(tabFontAwesomeLayout, tabFontAwesomeIcon, tabFontAwesomeLabel);
      selectTab(tabGalleryLayout, tabGalleryIcon, tabGalleryLabel);
    }
  }

  /**
   * Sets RESULT_OK with the sticker value and type, then closes. The emoji fragment passes 1, the
   * icon fragment passes 2, and onActivityResult passes 3 for a cropped image URI.
   */
  public void returnSticker(String uri, int type) {

    Intent dataIntent = new Intent();
    dataIntent.putExtra(STICKER_URI_EXTRA, uri);
    dataIntent.putExtra(STICKER_TYPE_EXTRA, type);
    setResult(RESULT_OK, dataIntent);
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    super.onActivityResult(requestCode, resultCode, intent);

    // Only an OK result for CROP_REQUEST is used. The CropImage.ActivityResult is read under the
    // key that PhotoImportActivity writes. If the intent, extras, result or URI is missing, the
    // activity stays open with the cancelled result set in onCreate.
    if (requestCode == CROP_REQUEST) {
      if (resultCode == RESULT_OK) {

        if (LogConfig.debugEnabled) {
          Timber.d("Image received");
        }

        if (intent != null) {

          Bundle bundle = intent.getExtras();
          if (bundle != null) {

            CropImage.ActivityResult result
                = (CropImage.ActivityResult) bundle.get("CROP_IMAGE_EXTRA_RESULT");

            if (result != null) {

              Uri uri = result.getUri();

              if (uri != null) {
                returnSticker(uri.toString(), 3);
              }
            }
          }
        }
      }
    }
  }
}
