/*
 * Shows a photo in a crop view, lets the user rotate, flip and crop it, and returns the cropped
 * image to the caller as an activity result. onCreate loads the theme colors, inflates the layout,
 * starts loading the photo whose URI string arrives under "photo_url_key", wires the toolbar
 * buttons and then paints them with those colors. Save writes a PNG into a new file under the
 * app's files directory. The crop view reports back through onCropImageComplete, which packs a
 * CropImage.ActivityResult into the result intent and finishes. The crop view's listeners are
 * attached only between onStart and onStop.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.util.AndroidUtils;
import com.dorsalia.events.planner.calendar.util.EdgeToEdgeHelper;
import com.dorsalia.events.planner.calendar.util.TypefaceUtils;
import com.dorsalia.events.planner.calendar.view.MontserratTextView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class PhotoImportActivity extends AppCompatActivity
    implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, PopupMenu.OnMenuItemClickListener {

  public CropImageView cropView;

  public View headerView;
  public LinearLayout toolbar;

  public FrameLayout cancelButton;
  public ImageView cancelIcon;

  public LinearLayout rotateButton;
  public ImageView rotateIcon;
  public FrameLayout rotateFrame;

  public LinearLayout menuButton;
  public ImageView menuIcon;
  public FrameLayout menuFrame;

  public MontserratTextView saveButton;

  public int backgroundColor;  // used for header and toolbar background
  public int iconColor;       // used for cancel icon color
  public int tintColor;       // used for Save text + rotate icon + menu icon
  public int fillColor;       // used as fill color of the rotate and menu frames

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finishCancelled();
  }

  @Override
  public void onCreate(Bundle bundle) {
    EdgeToEdgeHelper.enableEdgeToEdge(this);
    super.onCreate(bundle);

    // Load theme colors from AppThemeManager
    loadThemeColors();

    setContentView(R.layout.d);

    cropView = findViewById(R.id.C0);
    Bundle e = getIntent().getExtras();

    // The photo is loaded only on first creation; when the activity is recreated with a saved
    // state bundle, no new load is started here.
    if (e != null && bundle == null) {
      Uri u = Uri.parse(e.getString("photo_url_key"));
      if (u != null) {
        cropView.setImageUriAsync(u);
      }
    }

    toolbar = findViewById(R.id.k);

    cancelButton = findViewById(R.id.R2);
    cancelButton.setOnClickListener(view -> onCancelClick(view));
    cancelIcon = findViewById(R.id.S2);

    rotateButton = findViewById(R.id.G4);
    rotateButton.setOnClickListener(view -> onRotateClick(view));
    rotateIcon = findViewById(R.id.I4);
    rotateFrame = findViewById(R.id.H4);

    menuButton = findViewById(R.id.a2);
    menuButton.setOnClickListener(view -> showPopupMenu(view));
    menuIcon = findViewById(R.id.c2);
    menuFrame = findViewById(R.id.b2);

    saveButton = findViewById(R.id.v0);
    saveButton.setOnClickListener(view -> onSaveClick(view));

    headerView = findViewById(R.id.Z4);

    // Apply theme colors to UI elements
    applyAllStyles();

    EdgeToEdgeHelper.applyInsetsMargins(
            getWindow(),
            findViewById(R.id.k0),
            headerView,
            findViewById(R.id.z3)
    );
  }

  /**
   * Reads the four theme colors into fields. It must run before applyAllStyles, which reads them,
   * and it also calls AppThemeManager.applyTheme before the layout is inflated in onCreate.
   */
  public void loadThemeColors() {
    backgroundColor = ContextCompat.getColor(this, AppThemeManager.getStatusBarColor());
    iconColor = ContextCompat.getColor(this, AppThemeManager.getTextColor());
    tintColor = ContextCompat.getColor(this, AppThemeManager.getPrimaryColor());
    fillColor = ContextCompat.getColor(this, AppThemeManager.getButtonColor());

    AppThemeManager.applyTheme(this, true);
  }

  /**
   * Builds a two-item popup whose item ids 1 and 2 are the ones onMenuItemClick checks for a
   * horizontal and a vertical flip; orders 10 and 20 keep item 1 above item 2. The menu is shown
   * through a MenuPopupHelper anchored to the same view rather than through popupMenu.show().
   */
  public final void showPopupMenu(View anchorView) {
    PopupMenu popupMenu = new PopupMenu(this, anchorView);
    popupMenu.setOnMenuItemClickListener(this);

    // Add menu items with Montserrat font
    SpannableString menuItem1 = makeMontserratText(R.string.m);
    popupMenu.getMenu().add(0, 1, 10, menuItem1);

    SpannableString menuItem2 = makeMontserratText(R.string.n);
    popupMenu.getMenu().add(0, 2, 20, menuItem2);

    MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), anchorView);
    menuHelper.show();
  }

  public final void applyToolbarColor() {
    if (toolbar != null) {
      toolbar.setBackgroundColor(backgroundColor);
    }
  }

  public final void applyFrameTints() {
    tintFrame(rotateFrame);
    tintFrame(menuFrame);
  }

  /**
   * Recolors a frame's shaped background, which must be a GradientDrawable or the cast fails.
   * mutate() gives this view its own drawable state so the new fill does not spread to other views
   * built from the same resource.
   */
  public final void tintFrame(FrameLayout frame) {
    if (frame != null) {
      GradientDrawable drawable = (GradientDrawable) frame.getBackground();
      if (drawable != null) {
        drawable.mutate();
        drawable.setColor(fillColor);  // fill color applied here
      }
    }
  }

  /**
   * Wraps a string resource in a span that sets the app's regular typeface over the whole text,
   * from index 0 to its length.
   */
  public final SpannableString makeMontserratText(int stringResId) {
    String text = getString(stringResId);
    SpannableString spannable = new SpannableString(text);
    TypefaceUtils.MontserratTypefaceSpan montserratSpan =
        new TypefaceUtils.MontserratTypefaceSpan("", TypefaceUtils.getRegularTypeface(this));
    spannable.setSpan(montserratSpan, 0, spannable.length(), 33);
    return spannable;
  }

  public final void applyHeaderColor() {
    if (headerView != null) {
      headerView.setBackgroundColor(backgroundColor);
    }
  }

  public final void applyTextColor() {
    if (saveButton != null) {
      saveButton.setTextColor(tintColor);
    }
  }

  public final void applyIconColor() {
    if (cancelIcon != null) {
      cancelIcon.setColorFilter(iconColor);
    }
  }

  private void applyColorFilters() {
    if (rotateIcon != null) {
      rotateIcon.setColorFilter(tintColor);
    }
    if (menuIcon != null) {
      menuIcon.setColorFilter(tintColor);
    }
  }

  /**
   * The cancel, rotate and menu buttons share one themed background resource, while Save gets its
   * own.
   */
  private void applyBackgrounds() {
    int backgroundRes = AppThemeManager.getPreviewDrawable();
    int saveButtonRes = AppThemeManager.getPreviewIconDrawable();

    if (cancelButton != null) {
      cancelButton.setBackgroundResource(backgroundRes);
    }
    if (rotateButton != null) {
      rotateButton.setBackgroundResource(backgroundRes);
    }
    if (menuButton != null) {
      menuButton.setBackgroundResource(backgroundRes);
    }
    if (saveButton != null) {
      saveButton.setBackgroundResource(saveButtonRes);
    }
  }

  /**
   * Runs after every view in onCreate has been looked up; each step skips views that are null.
   */
  private void applyAllStyles() {
    applyHeaderColor();
    applyToolbarColor();
    applyIconColor();
    applyColorFilters();
    applyFrameTints();
    applyTextColor();
    applyBackgrounds();
  }

  /**
   * Starts an asynchronous crop into a fresh file; the result arrives later in
   * onCropImageComplete. The bound is 64dp converted to pixels, e.g. 192 by 192 at a density of 3,
   * and RESIZE_INSIDE scales a larger crop down to fit that square while keeping its aspect ratio.
   * PNG is lossless, so the quality of 100 has no effect.
   */
  public void saveCroppedImage() {
    Uri outputUri = createTempOutputUri();
    int size = (int) AndroidUtils.dpToPx(
        this.getResources(), 64);

    cropView.saveCroppedImageAsync(outputUri, Bitmap.CompressFormat.PNG, 100, size, size, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
  }

  /**
   * Each call creates a new, uniquely named cropped*.png file under files/cropped, creating the
   * folder first when it is absent. An IOException is rethrown unchecked, so it propagates out of
   * the save click.
   */
  public Uri createTempOutputUri() {
    try {
      String dirPath = getFilesDir() + File.separator + "cropped" + File.separator;
      File dir = new File(dirPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File tempFile = File.createTempFile("cropped", ".png", dir);
      return Uri.fromFile(tempFile);
    } catch (IOException e) {
      throw new RuntimeException("Failed to create temp file for output image", e);
    }
  }

  /**
   * Copies all extras of the starting intent, including the source photo URI, and adds the crop
   * result under "CROP_IMAGE_EXTRA_RESULT", the key StickerActivity reads back. The source URI,
   * crop points, rectangles and rotation are read from the crop view at the time of the call.
   */
  public Intent buildResultIntent(Uri uri, Exception error, int sample) {
    CropImage.ActivityResult result = new CropImage.ActivityResult(
        cropView.getImageUri(),
        uri,
        error,
        cropView.getCropPoints(),
        cropView.getCropRect(),
        cropView.getRotatedDegrees(),
        cropView.getWholeImageRect(),
        sample
    );

    Intent intent = new Intent();
    intent.putExtras(getIntent());
    intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
    return intent;
  }

  public void rotateImage(int degrees) {
    cropView.rotateImage(degrees);
  }

  /**
   * Reports RESULT_OK when there is no error and result code 204 otherwise; the intent is attached
   * in both cases.
   */
  public void finishWithResult(Uri uri, Exception error, int sample) {
    setResult(error == null ? RESULT_OK : 204, buildResultIntent(uri, error, sample));
    finish();
  }

  public void finishCancelled() {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Listeners are set here and cleared in onStop, so load and crop completions reach this
    // activity only while it is started.
    cropView.setOnSetImageUriCompleteListener(this);
    cropView.setOnCropImageCompleteListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    cropView.setOnSetImageUriCompleteListener(null);
    cropView.setOnCropImageCompleteListener(null);
  }

  @Override
  public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    finishWithResult(result.getUri(), result.getError(), result.getSampleSize());
  }

  @Override
  public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    if (error != null) {
      finishWithResult(null, error, 1);
    }
  }

  // Menu item click handler
  @Override
  public boolean onMenuItemClick(MenuItem item) {
    int itemId = item.getItemId();

    // Ids 1 and 2 match the items added in showPopupMenu; any other id is left unhandled by
    // returning false.
    if (itemId == 1) {
      cropView.flipImageHorizontally();
      return true;
    } else if (itemId == 2) {
      cropView.flipImageVertically();
      return true;
    }

    return false;
  }

  private void onCancelClick(View view) {
    finishCancelled();
  }

  private void onRotateClick(View view) {
    // Each tap turns the image a further 90 degrees in the crop view.
    rotateImage(90);
  }

  private void onSaveClick(View view) {
    saveCroppedImage();
  }
}
