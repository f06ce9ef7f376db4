/*
 * Shows the device's images in a grid from which the user picks one to import. Content is inflated
 * from a ViewStub only after the fragment has been resumed. The read permission then decides
 * between a permission prompt and the grid. The grid path starts a CursorLoader over MediaStore
 * images, newest first, and the loader callbacks hand each cursor to GalleryAdapter, closing the
 * one it replaces. Tapping a cell reads the file path from the cell's ViewHolder tag and launches
 * PhotoImportActivity with a content URI for that file.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.apptheme.AppThemeManager;
import com.dorsalia.events.planner.calendar.util.ContentUriProvider;

import java.io.File;

import timber.log.Timber;

public class StickerFragmentGallery extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code passed to requestPermissions for both permission choices, whichever the
     * platform level selects.
     */
    private static final int REQUEST_WRITE = 114;
    /**
     * Identifies the image loader so onLoadFinished and onLoaderReset react only to this query.
     */
    private static final int LOADER_ID = 1009;
    public GridView gridView;
    public ViewStub viewStub;
    /**
     * Last cursor delivered by the loader, closed in onDestroy if it is still open.
     */
    public Cursor cursor;
    public GalleryAdapter adapter;
    public ProgressBar progressBar;
    public LinearLayout permissionLayout;
    public View inflatedView;

    /**
     * Set by onResume; onCreateView inflates content itself only once this is true.
     */
    public Boolean resumed = false;
    /**
     * Stops the ViewStub from being inflated twice; markLoaded sets it and onDetach clears it so a
     * reattached fragment loads again.
     */
    public Boolean dataLoaded = false;

    public static StickerFragmentGallery newInstance() {
        return new StickerFragmentGallery();
    }

    /**
     * Below API 33 (Tiramisu) it checks READ_EXTERNAL_STORAGE, and from 33 on it checks
     * READ_MEDIA_IMAGES. Without the permission the prompt is wired up; with it the grid and its
     * loader start.
     */
    private void initPermissionState(View inflated) {
        // Kept in a field so that showGrid can hide the prompt after a later grant.
        permissionLayout = inflated.findViewById(R.id.Y3);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionPrompt(inflated);
            } else {
                showGrid(inflated);
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                showPermissionPrompt(inflated);
            } else {
                showGrid(inflated);
            }
        }
    }

    /**
     * The flag is set before the null check, so the stub is not inflated again even when getView()
     * returned null.
     */
    public void markLoaded(View parentView) {
        dataLoaded = true;
        if (parentView != null) {
            ProgressBar progressBar = parentView.findViewById(R.id.v2);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the view, its ViewHolder tag, the tag's url or the host activity is null.
     * The url is used as a file path.
     */
    public final void openPhotoImport(View battry) {
        if (battry != null) {
            GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) battry.getTag();
            if (holder != null) {
                Activity mActivity = getActivity();
                if (holder.url != null && mActivity != null) {
                    try {
                        Intent cropIntent = new Intent(mActivity, PhotoImportActivity.class);
                        // Wraps the file in a content URI through the app's FileProvider authority
                        // so the import activity can read it; a null URI skips the launch.
                        Uri photoUri = ContentUriProvider.getSafeUri(mActivity, "com.dorsalia.events.planner.calendar.fileprovider", new File(holder.url));
                        if (photoUri != null) {
                            // setFlags replaces every other flag with the read grant that lets the
                            // receiving activity open the URI.
                            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cropIntent.putExtra("photo_url_key", photoUri.toString());
                            // Started from the activity rather than the fragment, so request code
                            // 22444 comes back to the host activity's onActivityResult.
                            mActivity.startActivityForResult(cropIntent, 22444);
                        }
                    } catch (Throwable t) {
                        Timber.e(t, "imageClicked err");
                    }
                }
            }
        }
    }

    /**
     * Also called from onRequestPermissionsResult after a grant, which is why it hides the prompt
     * first. The adapter is not attached to the grid until onLoadFinished, so the spinner shows
     * until the first cursor arrives.
     */
    public final void showGrid(View inflated) {
        if (permissionLayout != null) {
            permissionLayout.setVisibility(View.GONE);
        }
        progressBar = inflated.findViewById(R.id.t2);
        progressBar.setVisibility(View.VISIBLE);
        gridView = inflated.findViewById(R.id.f2);
        if (gridView != null) {
            adapter = new GalleryAdapter(getActivity());
            gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
        }
        // initLoader reuses a running loader with this id and redelivers its last cursor instead
        // of querying again.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * The link row asks for permission when tapped; its icon and text are tinted with the theme's
     * subtle color.
     */
    public final void showPermissionPrompt(View inflated) {
        LinearLayout permissionLink = inflated.findViewById(R.id.g2);
        permissionLink.setBackgroundResource(AppThemeManager.getSelectorLeftDrawable());
        permissionLink.setOnClickListener(view -> requestStoragePermission(view));
        ImageView icon = inflated.findViewById(R.id.h2);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), AppThemeManager.getSubtleColor()));
        TextView text = inflated.findViewById(R.id.i2);
        text.setTextColor(ContextCompat.getColor(getActivity(), AppThemeManager.getSubtleColor()));
    }

    public final void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPhotoImport(view);
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult.
     */
    public final void requestStoragePermission(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_WRITE);
        }
    }


    /**
     * Runs when the query finishes or its data changes. The previous cursor returned by swapCursor
     * is closed here, and the grid is revealed with the spinner hidden.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cData) {
        if (loader.getId() == LOADER_ID) {
            try {
                // Stored even when adapter is null so that onDestroy can still close it.
                cursor = cData;
                if (adapter != null) {
                    Cursor oldCursor = adapter.swapCursor(cData);
                    if (oldCursor != null) {
                        oldCursor.close();
                    }
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (gridView != null) {
                    // Attaches the adapter on the first load only; later loads just swap cursors.
                    if (gridView.getAdapter() == null) {
                        gridView.setAdapter(adapter);
                    }
                    gridView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Timber.e(ex, "onLoadFinished");
            }
        }
    }

    /**
     * Queries the external Files table for rows whose media type is image, returning _ID and the
     * DATA file path, sorted by DATE_ADDED descending so the newest images come first.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA};
        Uri uri = MediaStore.Files.getContentUri("external");
        return new CursorLoader(getActivity(), uri, projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    /**
     * The stub and its layout are looked up again for each new view. When resumed is true and
     * dataLoaded is clear, for example after onDetach, the stub is inflated here; otherwise
     * onResume does it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f0, container, false);

        viewStub = view.findViewById(R.id.d2);
        viewStub.setLayoutResource(R.layout.G);

        // Content is only inflated once the fragment has been resumed
        if (resumed && !dataLoaded) {
            inflatedView = viewStub.inflate();
            initPermissionState(inflatedView);

            // Gets the outer view, because the spinner that markLoaded hides is in that view and
            // not in the stub content.
            markLoaded(view);
        }

        return view;
    }

    /**
     * Closes the last delivered cursor; an error while closing is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.w(e, "onDestroy err");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataLoaded = false;
    }

    /**
     * Takes the cursor out of the adapter before the loader's data becomes invalid, then closes
     * it.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == LOADER_ID) {
            Cursor cursor = adapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant of the first requested permission shows the grid in the content already
        // inflated; a denial leaves the prompt in place.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (inflatedView != null) {
                showGrid(inflatedView);
            }
        }
    }

    /**
     * First inflation usually happens here. viewStub stays null until onCreateView runs, and
     * dataLoaded prevents a second inflate on later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (viewStub != null && !dataLoaded) {
            inflatedView = viewStub.inflate();
            initPermissionState(inflatedView);

            markLoaded(getView());
        }
    }


}
