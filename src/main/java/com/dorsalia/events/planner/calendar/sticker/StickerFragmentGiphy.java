/*
 * Shows a Giphy GIF grid with a search field from which the user picks a sticker. Content is
 * inflated from a ViewStub only after the fragment has been resumed. The grid view and the last
 * search text are kept on StickerActivity, so a recreated fragment reattaches that grid instead of
 * loading a new one. Typing restarts a 700 ms delay on the shared handler, after which
 * performSearch switches the grid between trending and search results. Picking a GIF hands its
 * Giphy URL to the activity.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.view.MontserratEditText;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;

import timber.log.Timber;

public class StickerFragmentGiphy extends Fragment {
    /**
     * Main-thread handler used to delay and cancel searchRunnable.
     */
    public final Handler handler = new Handler();
    public MontserratEditText searchField;
    public GiphyGridView gridView;
    public ViewStub viewStub;

    public Boolean resumed = false;
    public Boolean dataLoaded = false;

    public static StickerFragmentGiphy newInstance() {
        return new StickerFragmentGiphy();
    }

    /**
     * A grid appears only when the host is StickerActivity; with any other host, only the spinner
     * and the search field are set up.
     */
    private void setupGrid(View inflated) {
        final ViewGroup gridHolder =  inflated.findViewById(R.id.l2);

        final ProgressBar progress = inflated.findViewById(R.id.l4);
        progress.setVisibility(View.VISIBLE);

        searchField = inflated.findViewById(R.id.k1);

        final Activity act = getActivity();
        if (act instanceof StickerActivity) {
            final StickerActivity activity = (StickerActivity) act;
            String search = activity.getGiphySearch();
            if (!TextUtils.isEmpty(search)) {
                // Runs before the TextWatcher is added below, so restoring the remembered query
                // does not schedule a search.
                searchField.setText(search);
            }
            gridView = activity.getGiphyGrid();
            if (gridView != null) {
                // A view can have only one parent, so the cached grid is detached from its old
                // holder. It already has content, so the spinner is hidden at once.
                if (gridView.getParent() != null) {
                    ((ViewGroup) gridView.getParent()).removeView(gridView);
                }
                gridView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                // Replaces the callback so selections and updates reach this fragment's spinner
                // and host.
                gridView.setCallback(createGridCallback(gridView, progress));
                gridHolder.addView(gridView);
            }else {
                // The new grid has four columns and stays hidden until contentDidUpdate reports
                // content.
                gridView = new GiphyGridView(act);
                gridView.setCellPadding((int) GraphicUtils.getDimension(act.getResources(), R.dimen.z));
                gridView.setDirection(1);
                gridView.setShowCheckeredBackground(false);
                gridView.setSpanCount(4);
                gridView.setVisibility(View.GONE);
                gridView.setCallback(createGridCallback(gridView, progress));
                try {
                    // An empty remembered query loads trending GIFs rated g; otherwise it searches
                    // for that text.
                    if (TextUtils.isEmpty(search)) {
                        gridView.setContent(GPHContent.Companion.trending(MediaType.gif, RatingType.g, null, null, null));
                    } else {
                        gridView.setContent(GPHContent.Companion.searchQuery(search, MediaType.gif, RatingType.g, null, null, null));
                    }
                    gridHolder.addView(gridView);
                    // Cached on the activity so that later instances of this fragment reuse the
                    // grid.
                    activity.setGiphyGrid(gridView);
                }catch (Exception ex){
                    Timber.e(ex,"onCreateViewAfterViewStubInflated err");
                }
            }
        }

        // Debounce the search while the user is typing
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit cancels the pending search, and afterTextChanged posts a new one 700
                // ms later, so performSearch runs only after typing pauses.
                handler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.postDelayed(searchRunnable, 700);
            }
        });
    }

    /**
     * Same as in the gallery page: the flag is set first, then the spinner in the outer view is
     * hidden if found.
     */
    public void markLoaded(View parentView) {
        dataLoaded = true;
        if (parentView != null) {
            ProgressBar progressBar = parentView.findViewById(R.id.v2);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The callback uses the grid and spinner passed in, not the fields, so it stays bound to the
     * views it was created for.
     */
    public final GPHGridCallback createGridCallback(final GiphyGridView grid, final ProgressBar progress) {
        return new GPHGridCallback() {

            // Builds the GIF's address from the media id and returns it to StickerActivity with 0
            // as the second argument. It is ignored if the host is something else or is finishing.
            @Override
            public void didSelectMedia(Media media) {
                Activity activity = getActivity();
                if (activity instanceof StickerActivity && !activity.isFinishing())
                    ((StickerActivity) activity).returnSticker("https://i.giphy.com/media/" + media.getId() + "/giphy.gif",0);
            }

            // Each content update hides the spinner, shows the grid and stores the grid on the
            // activity again.
            @Override
            public void contentDidUpdate(int i) {
                progress.setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
                Activity activity = getActivity();
                if (activity instanceof StickerActivity && !activity.isFinishing()) {
                    ((StickerActivity) activity).setGiphyGrid(grid);
                }
            }


        };
    }


    /**
     * Returns early before setupGrid has found the search field; errors from the input service are
     * only logged.
     */
    public void hideKeyboard(Context context) {
        if (searchField == null) return;
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        } catch (Exception ex) {
            Timber.w(ex, "hideKeyboard");
        }
    }

    /**
     * Kept in one final field so that removeCallbacks cancels the same instance that postDelayed
     * scheduled.
     */
    public final Runnable searchRunnable = () -> performSearch();

    /**
     * Runs on the handler after the delay. The text is trimmed, so "  cats " searches for "cats"
     * and whitespace alone loads trending; the trimmed text is remembered on the activity.
     */
    public final void performSearch() {
        if (gridView != null) {
            String search = (searchField.getText() != null ? searchField.getText().toString().trim() : null);
            if(TextUtils.isEmpty(search)){
                gridView.setContent(GPHContent.Companion.trending(MediaType.gif, RatingType.g, null, null, null));
            }else {
                gridView.setContent(GPHContent.Companion.searchQuery(search, MediaType.gif, RatingType.g, null, null, null));
            }

            Activity activity = getActivity();
            if (activity instanceof StickerActivity && !activity.isFinishing()) {
                ((StickerActivity) activity).setGiphySearch(search);
            }
        }
    }

    /**
     * Sets up the Giphy SDK with the host activity before any grid is built. dataLoaded is reset
     * so that each new view inflates its own stub.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Giphy.INSTANCE.configure(getActivity(), "GIPHY_API_KEY_PLACEHOLDER",false);
        View view = inflater.inflate(R.layout.f0, container, false);

        viewStub = view.findViewById(R.id.d2);
        viewStub.setLayoutResource(R.layout.I);
        dataLoaded = false;

        if (resumed && !dataLoaded) {
            View inflatedView = viewStub.inflate();
            setupGrid(inflatedView);

            markLoaded(view);
        }

        return view;
    }


    /**
     * Clearing the flag lets the next view created after reattachment load its content.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dataLoaded = false;
    }


    /**
     * viewStub is null before onCreateView, and dataLoaded blocks a second inflate on later
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (viewStub != null && !dataLoaded) {
            View inflatedView = viewStub.inflate();
            setupGrid(inflatedView);

            markLoaded(getView());
        }
    }
}
