/*
 * Builds a circular caller avatar and fills it from a search result. bindSearch stores the state,
 * name, number and spam flag, sets the border width and colours, and then either shows the spam
 * image or starts ContactPhotoTask. That task looks up the contact by number off the main thread.
 * Back on the main thread it has Picasso load the contact photo, or it falls back to
 * setUnknownOrInitialsView, which draws initials or a placeholder. The task and the placeholder
 * read the fields that bindSearch wrote, so bindSearch has to run first, and AvatarCallback
 * reports whether a photo was loaded.
 */
package unnamed;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;

public class CallerAvatar {

	public static final String TAG = "CUP";

	/**
	 * Pixel border widths, set once in the constructor; updateBorderWidth picks one of them by
	 * state.
	 */
	public int borderWidthInitial;
	public int borderWidthThin;
	public int borderWidthFlat;
	public int borderWidthMedium;
	public int borderWidthWide;

	public ColorCustomization colors;
	/**
	 * Set by bindSearch. Besides the border width, state 1 shrinks the placeholder sizes and state
	 * 5 swaps the placeholder view in setUnknownOrInitialsView.
	 */
	public int state;
	public String number = "";
	public String name = "";
	public Context context;
	public CircleImageView imageView;
	public AvatarCallback callback;
	/**
	 * Set from the search result, or false when there is none; it decides the colours, the spam
	 * image, and whether a finished photo task may change the view.
	 */
	public boolean isSpam = false;

	public CallerAvatar(Context context) {
		this.context = context;
		imageView = new CircleImageView(context);
		colors = CalldoradoApplication.getInstance(context).getColorCustomization();

		// Each width is converted from dp to pixels: wide, medium and initial are 2dp, thin and
		// flat are 1dp.
		borderWidthWide = CustomizationUtil.dpToPixels(2, context);
		borderWidthMedium = CustomizationUtil.dpToPixels(2, context);
		borderWidthInitial = CustomizationUtil.dpToPixels(2, context);
		borderWidthThin = CustomizationUtil.dpToPixels(1, context);
		borderWidthFlat = CustomizationUtil.dpToPixels(1, context);
	}

	public void setCallback(AvatarCallback callback) {
		this.callback = callback;
	}

	/**
	 * Maps state to a width: 0 initial, 1 thin, 3 and 6 medium, 4 wide, 5 flat. Any other state,
	 * such as 2, keeps the width the view already has.
	 */
	public final void updateBorderWidth() {
		// set border width
		synchronized (this) {
			synchronized (this) {
				ALog.INSTANCE.d(TAG, "createView: " + state + ", " + name + ", " + number);
				switch (state) {
					case 0:
						imageView.setBorderWidth(borderWidthInitial);
						break;
					case 1:
						imageView.setBorderWidth(borderWidthThin);
						break;
					case 3:
						imageView.setBorderWidth(borderWidthMedium);
						break;
					case 4:
						imageView.setBorderWidth(borderWidthWide);
						break;
					case 5:
						imageView.setBorderWidth(borderWidthFlat);
						break;
					case 6:
						imageView.setBorderWidth(borderWidthMedium);
						break;
				}
			}

		}

	}

	/**
	 * Returns null when READ_CONTACTS is not granted, when number is null or empty, or when
	 * ContactApi finds no contact. Otherwise it returns a contact URI that ContactPhotoTask uses
	 * for the photo stream and for Picasso.
	 */
	public final Uri findContactUri(final String number) {
		Uri contact = null;

		if (!PermissionUtils.checkAndLogPermission(context, Manifest.permission.READ_CONTACTS)) {
			return null;
		}

		if (number != null && !number.isEmpty()) {
			ContactApi.getInstance();
			ContactApi.prepareContactCache();
			Contact contact1 = ContactApi.getInstance().getContact(context, number);

			if (contact1 != null) {
				contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						contact1.getId());
				return contact;
			}
		}
		return contact;
	}

	/**
	 * Runs the contact lookup and photo decode in doInBackground, then applies the outcome on the
	 * main thread through onPostExecute and showBitmap. Uti keeps the found URI so that showBitmap
	 * can hand it to Picasso.
	 */
	public class ContactPhotoTask extends AsyncTask<Void, Void, Bitmap> {
		public Bitmap bmp;
		public Context context;
		public String number;
		public Uri Uti;


		public ContactPhotoTask(Context c, String n) {
			context = c;
			number = n;
		}

		@Override
		public Bitmap doInBackground(Void... args) {
			// Runs on a background thread, so the contact lookup and the stream read stay off the
			// UI thread.
			Uti = findContactUri(number);
			if (Uti != null) {
				InputStream is;
				try {
					ALog.INSTANCE.d(TAG, "context is null? "+(context == null)+",       Uti is null? "+(Uti == null));
					is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uti);
					bmp = BitmapFactory.decodeStream(is);
				} catch (SQLiteException e) {

				}
				// A SQLiteException leaves bmp at its previous value, which is null on a fresh
				// task, so showBitmap falls back to initials.
				return bmp;
			} else
				return null;

		}

		/**
		 * The decoded bitmap serves only as a check that a photo exists. Picasso then loads the
		 * photo again from Uti rather than showing bp.
		 */
		public void showBitmap(Bitmap bp) {

			// bindSearch never starts this task for spam, but a later bindSearch may mark the
			// avatar as spam before the task finishes, and this keeps the spam image in place.
			if (isSpam) {
				// A spam picture overrides the contact image
				return;
			}

			if (bp != null && getImageView(CallerAvatar.this) != null && context != null)
			{
				ALog.INSTANCE.d(TAG, "Image bmp!=null, we have a contact image");

				// Loads a square of getCallerImageSize by getCallerImageSize pixels,
				// centre-cropped, and reports onLoaded or onFailed through the callback when
				// Picasso finishes.
				Picasso.get().load(Uti)
						.resize(CustomizationUtil.getCallerImageSize(context),
								CustomizationUtil.getCallerImageSize(context))
						.centerCrop()
						.into(getImageView(CallerAvatar.this), new Callback() {
							@Override
							public void onSuccess() {
								if (getCallback(CallerAvatar.this) != null) {
									getCallback(CallerAvatar.this).onLoaded(getImageView(CallerAvatar.this));
								}
							}

							@Override
							public void onError(Exception e) {
								if (getCallback(CallerAvatar.this) != null) {
									getCallback(CallerAvatar.this).onFailed();
								}
							}
						});
			}
			else
			{
				// onFailed fires before the placeholder is drawn, so a callback learns that there
				// is no photo even though the view still shows initials or the unknown image.
				if (getCallback(CallerAvatar.this) != null) {
					getCallback(CallerAvatar.this).onFailed();
				}
				ALog.INSTANCE.d(TAG, "Image not existent on contact, using initals");
				// When bindSearch had no result and the search repository no name, name is the
				// unknown caller label, so the placeholder is shown.
				applyInitials(CallerAvatar.this, name, getState(CallerAvatar.this));
			}
		}

		@Override
		public void onPostExecute(Bitmap bmp) {
			showBitmap(bmp);
		}

	}

	/**
	 * Replaces the avatar with the spam drawable on a transparent rounded background of 33dp
	 * radius.
	 */
	public final void showSpamView() {
		ALog.INSTANCE.d(TAG, "createSpamView");
		ViewUtil.setRoundedBackground(imageView,
				0, CustomizationUtil.dpToPixels(33, context));
		imageView.setBorderOverlay(true);
		// Unlike the other border widths, this 5 is passed as raw pixels without dpToPixels.
		imageView.setBorderWidth(5);
		imageView.setImageResource(R.drawable.Y);
	}

	/**
	 * Fills the avatar for one call. With a null result the name comes from the latest caller name
	 * or the unknown label. With a result, a missing name falls back to the first item name.
	 */
	public void bindSearch(Search result, int state) {
		// state is stored before updateBorderWidth, which reads the field and not the parameter.
		this.state = state;

		updateBorderWidth();

		if (result == null) {
			isSpam = false;

			// With no result, the name is searchRepo().getLatestCallerName(), or the unknown caller label when that is empty.
			if (TextUtils.isEmpty(CalldoradoApplication.getInstance(context).searchRepo().getLatestCallerName())) {
				name = DefaultStrings.getInstance(context).unknownCallerLabel;
			} else {
				name = CalldoradoApplication.getInstance(context).searchRepo().getLatestCallerName();
			}

			// With no result the number becomes the unknown caller label, and ContactPhotoTask
			// later passes that label to findContactUri.
			number = DefaultStrings.getInstance(context).unknownCallerLabel;
		} else {
			name = result.getName();
			isSpam = result.isSpam();

			if (TextUtils.isEmpty(name)) {
				name = result.getFirstItemName();
			}

			number = result.getFormattedNumber(context);

		}


		// The caller-image-filled flag switches which colours are used for fill and border.
		if (CalldoradoApplication.getInstance(context).getConfigs().getFeatureConfig().isCallerImageFilled()) {
			imageView.setFillColor(colors.getCallerColor(isSpam));
			if (isSpam) {
				imageView.setBorderColor(colors.getCallerColor(true));
			} else {
				imageView.setBorderColor(colors.getCallerImageBorderColor());
			}

		} else {
			// An alpha of 25 out of 255 gives a fill at about 10% opacity of the base colour.
			imageView.setFillColor(ColorUtils.setAlphaComponent(colors.getBaseColor(), 25));
			imageView.setBorderColor(colors.getCallerColor(isSpam));
		}

		// Both result.getName() and result.getFirstItemName() may leave name null.
		if (name == null) {
			name = CalldoradoApplication.getInstance(context).searchRepo().getLatestCallerName();
		}

		// Finally make sure the view is visible
		imageView.setVisibility(View.VISIBLE);

		// For spam the method returns before the photo task, so no contact lookup happens and
		// showBitmap never runs for this bind.
		if (isSpam) {
			showSpamView();
			return;
		}

		// Find the contact if we have permission
		new ContactPhotoTask(context, number).execute();
	}



	/**
	 * Draws either an unknown placeholder or an initials drawable into imageView. It is called
	 * from showBitmap when there is no contact photo.
	 */
	public final void setUnknownOrInitialsView(String name, int state) {
		if (imageView != null) {
		    ALog.INSTANCE.d(TAG, "setUnknownOrInitialsView");

			// Defaults for all states except 1, which uses smaller values. The default size 80 is
			// passed as is, while state 1 converts 34dp to pixels.
			int iconSize = 72, size = 80, drawablePadding = 20, iconTextSize = 26;

			if (state == 1) {

				drawablePadding = 8;
				size = CustomizationUtil.dpToPixels(34, context);
				iconTextSize = 16;
				iconSize = 42;
			}

			// Only the padding is converted here; iconSize and iconTextSize are converted later
			// when the initials drawable is built.
			drawablePadding = CustomizationUtil.getPixels(context, drawablePadding);

			imageView.setVisibility(View.VISIBLE);

			// SHOW UNKNOWN OR INITIALS

			if (name == null
					|| TextUtils.isEmpty(name)
					|| TextUtils.getTrimmedLength(name) == 0
					|| name.equalsIgnoreCase(DefaultStrings.getInstance(context).unknownCallerLabel)
					|| name.equalsIgnoreCase(DefaultStrings.getInstance(context).anonymousCallerLabel)
					|| name.equalsIgnoreCase(DefaultStrings.getInstance(context).unknownCallerLabel
					.replaceAll("\\p{P}", ""))) {

			    ALog.INSTANCE.d(
						TAG,
						"Display unknown placeholder image");

				View iv;

				// State 5 gets a 50dp ImageView with a drawable background. Every other state gets
				// an SvgFontView tinted with the unknown caller icon colour.
				if (state == 5) {
					ImageView ivv = new ImageView(context);
					iv = ivv;

					ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(CustomizationUtil.dpToPixels(50, context), CustomizationUtil.dpToPixels(50, context));
					ivv.setLayoutParams(ivParams);
					ivv.setBackground(AppCompatResources.getDrawable(context, R.drawable.O));
				} else {
					SvgFontView svgTextView = new SvgFontView(context, R.font.m);
					iv = svgTextView;
					svgTextView.setColor(colors.getUnknownCallerIconColor(false));
					svgTextView.setSize(size);
					svgTextView.setPadding(drawablePadding, drawablePadding, drawablePadding, drawablePadding);

				}

				float[] hsv = new float[3];
				Color.colorToHSV(colors.getBaseColor(), hsv);
				// Moves brightness toward 1 and keeps 20% of the gap. For example, a value of 0.5
				// becomes 1 − 0.5 × 0.2 = 0.9, which gives a paler shade of the base colour with
				// the same hue.
				hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.2f;
				int lighterColor = Color.HSVToColor(hsv);

				ViewUtil.setRoundedBackground(imageView,
						lighterColor, CustomizationUtil.dpToPixels(33, context));
				// The placeholder view is rendered into a bitmap; if rendering throws, imageView
				// keeps whatever image it had.
				try {
					Bitmap bmp = ViewUtil.renderToBitmap(iv);
					imageView.setImageBitmap(bmp);
				} catch (Exception ex) {
				}

			} else {

				// Not empty name

				if (!TextUtils.isEmpty(name)) {

				    ALog.INSTANCE.d(TAG, "Name NOT empty");
					String firstname = "";
					String lastname = "";
					// Only the first and last pieces count. For example, "Ada Lovelace" gives
					// firstname "Ada" and lastname ".Lovelace", while "Ada" alone gives an empty
					// lastname.
					String[] sSplit = name.split(" ");


					for (int i = 0; i < sSplit.length; i++) {
						if (sSplit.length == 1) {


							firstname = sSplit[0];
							lastname = "";
						} else {

							firstname = sSplit[0];
							lastname = "." + sSplit[sSplit.length - 1];

						}
					}

				    ALog.INSTANCE.d(TAG, "Firstname: " + firstname);
				    ALog.INSTANCE.d(TAG, "Lastname: " + lastname);

					int bgColor;

					if (CalldoradoApplication.getInstance(context).getConfigs().getFeatureConfig().isCallerImageFilled()) {
						bgColor = colors.getBaseColor();
					} else {
						bgColor = colors.getCallerColor(isSpam);
					}


					// The text is the first letter of firstname plus the first two characters of
					// lastname. "Ada Lovelace" becomes "A" + ".L" = "A.L", and "Ada" becomes "A".
					// The text colour follows the caller-image-filled flag.
					InitialsDrawable drawable = InitialsDrawable.builder().beginConfig()
							.width(CustomizationUtil.dpToPixels(iconSize, context))
							.height(CustomizationUtil.dpToPixels(iconSize, context))
							.textColor(bgColor)
							.fontSize(CustomizationUtil.dpToPixels(iconTextSize, context))
							.endConfig()
							.round()
							.build((!TextUtils.isEmpty(firstname) ? firstname.substring(0, 1) : "")
											+ (!TextUtils.isEmpty(lastname) ? lastname.substring(0, 2) : ""),
									0);

					imageView.setImageDrawable(drawable);


				}

				// Fill matches bindSearch in filled mode. Otherwise the fill is the same lightened
				// base colour that the unknown placeholder uses.
				if (CalldoradoApplication.getInstance(context).getConfigs().getFeatureConfig().isCallerImageFilled()) {
					imageView
							.setFillColor(colors.getCallerColor(isSpam));

				} else {
					float[] hsv = new float[3];
					Color.colorToHSV(colors.getBaseColor(), hsv);
					hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.2f;
					int lighterColor = Color.HSVToColor(hsv);

					imageView.setFillColor(lighterColor);
				}

			}
		}


	}

	public CircleImageView getAvatar() {
		return imageView;
	}

	/**
	 * These static accessors let ContactPhotoTask and its Picasso callback reach the outer
	 * avatar's fields and methods.
	 */
	public static void applyInitials(CallerAvatar a, String name, int state)
	{
		a.setUnknownOrInitialsView(name, state);
	}

	public static boolean isSpam(CallerAvatar a) {
		return a.isSpam;
	}

	/**
	 * onLoaded receives imageView after Picasso loads the contact photo. onFailed fires on a
	 * Picasso error or when no photo was found.
	 */
	public interface AvatarCallback {

		void onFailed();

		void onLoaded(View avatar);
	}

	public static CircleImageView getImageView(CallerAvatar callerAvatar) {
		return callerAvatar.imageView;
	}

	/**
	 * Passes its string argument to findContactUri, which treats it as a phone number.
	 */
	public static Uri getContactUri(CallerAvatar callerAvatar, String name) {
		return callerAvatar.findContactUri(name);
	}

	public static int getState(CallerAvatar callerAvatar) {
		return callerAvatar.state;
	}

	public static String getNumber(CallerAvatar callerAvatar) {
		return callerAvatar.number;
	}

	public static AvatarCallback getCallback(CallerAvatar callerAvatar) {
		return callerAvatar.callback;
	}
}
