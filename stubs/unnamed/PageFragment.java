// Stand-in for the Calldorado SDK's debug-page base: a Fragment whose page builds its view in
// onCreateView(container) and names itself (getTitle, getPageType); createSeparator gives the thin
// line the pages put between their sections.
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public abstract class PageFragment extends Fragment {

    public abstract int getPageType();

    public abstract String getTitle();

    /** The page's view; a page that builds none shows an empty one. */
    public View onCreateView(View container) {
        return new LinearLayout(getContext());
    }

    public void onViewCreated(View view) {
    }

    public void onPageRefresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view);
    }

    public View createSeparator() {
        View line = new View(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) getResources().getDisplayMetrics().density)));
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }
}
