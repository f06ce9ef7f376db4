// Stand-in for the data-binding class generated from the Calldorado SDK's layout
// cdo_livenews_item_layout (the live news article screen): holds the layout's views by id. The
// layout binds no variables, so there is nothing to execute.
package com.calldorado.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds the live news article screen's views, each looked up by id under the given root, which is
 * cast to NestedScrollView; no variables are bound, and unlike a generated binding, invalidateAll
 * here schedules no rebind and hasPendingBindings always reports false.
 */
public class CdoLivenewsItemLayoutBinding extends ViewDataBinding {

    public final NestedScrollView cdoLivenewsItemSv;
    public final ShimmerFrameLayout cdoNewsShimmerLayout1;
    public final TextView cdoLivenewsItemTitle;
    public final TextView cdoLivenewsItemDescription;
    public final TextView cdoLivenewsItemDate;
    public final TextView cdoLivenewsItemSourceName;
    public final TextView cdoLivenewsItemSourceLink;
    public final TextView cdoLivenewsItemDateSeperator;
    public final TextView cdoLivenewsItemMore;
    public final View cdoLivenewsItemMoreSeperator;
    public final ProgressBar adProgressBar;
    public final LinearLayout paragrahpHolder;
    public final LinearLayout cdoLivenewsItemMoreContainer;

    public CdoLivenewsItemLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        cdoLivenewsItemSv = (NestedScrollView) root;
        cdoNewsShimmerLayout1 = root.findViewById(R.id.cdo_news_shimmer_layout1);
        cdoLivenewsItemTitle = root.findViewById(R.id.cdo_livenews_item_title);
        cdoLivenewsItemDescription = root.findViewById(R.id.cdo_livenews_item_description);
        cdoLivenewsItemDate = root.findViewById(R.id.cdo_livenews_item_date);
        cdoLivenewsItemSourceName = root.findViewById(R.id.cdo_livenews_item_source_name);
        cdoLivenewsItemSourceLink = root.findViewById(R.id.cdo_livenews_item_source_link);
        cdoLivenewsItemDateSeperator = root.findViewById(R.id.cdo_livenews_item_date_seperator);
        cdoLivenewsItemMore = root.findViewById(R.id.cdo_livenews_item_more);
        cdoLivenewsItemMoreSeperator = root.findViewById(R.id.cdo_livenews_item_more_seperator);
        adProgressBar = root.findViewById(R.id.ad_progress_bar);
        paragrahpHolder = root.findViewById(R.id.paragrahp_holder);
        cdoLivenewsItemMoreContainer = root.findViewById(R.id.cdo_livenews_item_more_container);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
