// Stand-in for the Calldorado SDK's data-binding mapper, which the app's mapper chains to: the SDK's
// bindings here (the US state-legislation screens) build their views in code; the one layout it knows
// is the live news article screen's (cdo_livenews_item_layout).
package com.calldorado.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // live news: the article screen's layout
        if (layoutId == R.layout.cdo_livenews_item_layout) {
            return new com.calldorado.android.databinding.CdoLivenewsItemLayoutBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
