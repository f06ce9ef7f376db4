// Stand-in for the edmodo Android-Image-Cropper's CropImageView (not served by any registry): a small
// working replacement that loads the image from a URI, rotates and flips it, keeps a crop window on
// the largest centred square of the turned image, and saves that square as a bitmap file.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** How the saved crop is sized against the requested width and height. */
    public enum RequestSizeOptions {
        /** Scaled down, keeping its aspect ratio, until it fits inside the requested size. */
        RESIZE_INSIDE
    }

    /** Outcome of a crop: the saved file's URI or the error, and the sample size used. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        public CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    private Uri imageUri;
    private Bitmap original;
    private int rotation;
    private boolean flipHorizontally;
    private boolean flipVertically;
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /** Loads the image; the listener hears the outcome after the current message. */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        rotation = 0;
        flipHorizontally = false;
        flipVertically = false;
        Exception error = null;
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            original = BitmapFactory.decodeStream(in);
            if (original == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            showTurnedImage();
        } catch (Exception e) {
            original = null;
            error = e;
        } finally {
            closeQuietly(in);
        }
        final Exception result = error;
        post(() -> {
            if (setImageListener != null) {
                setImageListener.onSetImageUriComplete(this, uri, result);
            }
        });
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        showTurnedImage();
    }

    public void flipImageHorizontally() {
        flipHorizontally = !flipHorizontally;
        showTurnedImage();
    }

    public void flipImageVertically() {
        flipVertically = !flipVertically;
        showTurnedImage();
    }

    /** The whole loaded image, in its own pixels. */
    public Rect getWholeImageRect() {
        return original == null ? null : new Rect(0, 0, original.getWidth(), original.getHeight());
    }

    /** The crop window's four corners in the loaded image's pixels (x0, y0, ... x3, y3). */
    public float[] getCropPoints() {
        if (original == null) {
            return null;
        }
        RectF window = cropWindow();
        float[] points = {window.left, window.top, window.right, window.top,
                window.right, window.bottom, window.left, window.bottom};
        Matrix inverse = new Matrix();
        turnMatrix().invert(inverse);
        inverse.mapPoints(points);
        return points;
    }

    /** The crop window in the loaded image's pixels. */
    public Rect getCropRect() {
        float[] p = getCropPoints();
        if (p == null) {
            return null;
        }
        float left = Math.min(Math.min(p[0], p[2]), Math.min(p[4], p[6]));
        float top = Math.min(Math.min(p[1], p[3]), Math.min(p[5], p[7]));
        float right = Math.max(Math.max(p[0], p[2]), Math.max(p[4], p[6]));
        float bottom = Math.max(Math.max(p[1], p[3]), Math.max(p[5], p[7]));
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    /** Crops, sizes and writes the image to outputUri; the listener hears the outcome after the current message. */
    public void saveCroppedImageAsync(Uri outputUri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        Uri saved = null;
        Exception error = null;
        try {
            if (original == null) {
                throw new IllegalStateException("No image loaded");
            }
            Bitmap turned = turnedBitmap();
            RectF window = cropWindow();
            Bitmap cropped = Bitmap.createBitmap(turned, Math.round(window.left), Math.round(window.top),
                    Math.round(window.width()), Math.round(window.height()));
            float scale = Math.min(1f, Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight()));
            if (options == RequestSizeOptions.RESIZE_INSIDE && scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            try (OutputStream out = "file".equals(outputUri.getScheme())
                    ? new FileOutputStream(outputUri.getPath())
                    : getContext().getContentResolver().openOutputStream(outputUri)) {
                cropped.compress(format, quality, out);
            }
            saved = outputUri;
        } catch (Exception e) {
            error = e;
        }
        final CropResult result = new CropResult(saved, error, 1);
        post(() -> {
            if (cropListener != null) {
                cropListener.onCropImageComplete(this, result);
            }
        });
    }

    /** A failed close of a stream already read does not undo the load. */
    private static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception ignored) {
        }
    }

    private Matrix turnMatrix() {
        Matrix m = new Matrix();
        m.postRotate(rotation);
        m.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        RectF bounds = new RectF(0, 0, original.getWidth(), original.getHeight());
        m.mapRect(bounds);
        m.postTranslate(-bounds.left, -bounds.top);
        return m;
    }

    private Bitmap turnedBitmap() {
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), turnMatrix(), true);
    }

    /** Largest centred square of the turned image. */
    private RectF cropWindow() {
        boolean sideways = rotation % 180 != 0;
        float w = sideways ? original.getHeight() : original.getWidth();
        float h = sideways ? original.getWidth() : original.getHeight();
        float side = Math.min(w, h);
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    private void showTurnedImage() {
        if (original != null) {
            setImageBitmap(turnedBitmap());
        }
    }
}
