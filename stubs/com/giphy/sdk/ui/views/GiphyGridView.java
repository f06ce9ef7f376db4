// Stand-in for the Giphy UI SDK's GiphyGridView (not served; Giphy is an outside online service): an
// empty grid that keeps its settings and content and reports each content change as loaded with no
// results, so the page around it runs.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.giphy.sdk.ui.pagination.GPHContent;

public class GiphyGridView extends FrameLayout {

    private GPHGridCallback callback;
    private GPHContent content;
    private int cellPadding;
    private int direction;
    private int spanCount;
    private boolean showCheckeredBackground;

    public GiphyGridView(Context context) {
        super(context);
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }

    public void setContent(GPHContent content) {
        this.content = content;
        post(() -> {
            if (callback != null) {
                callback.contentDidUpdate(0);
            }
        });
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setShowCheckeredBackground(boolean show) {
        this.showCheckeredBackground = show;
    }
}
