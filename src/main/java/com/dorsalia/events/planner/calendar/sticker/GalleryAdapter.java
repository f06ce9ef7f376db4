/*
 * Shows images from a cursor as square cells in a four-column grid, loading each cell's URL from
 * cursor column 1 with Glide. The adapter starts with no cursor, so getCount reports 0 until one
 * is swapped in. newView creates each cell and its ViewHolder at a size derived from the screen
 * width, and bindView refills a recycled holder.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;
import com.dorsalia.events.planner.calendar.util.ScreenConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import timber.log.Timber;

public class GalleryAdapter extends CursorAdapter {
    public final LayoutInflater inflater;
    public final int itemSize;

    public GalleryAdapter(Context context) {
        super(context, null, 0);
        this.inflater = LayoutInflater.from(context);
        int screenWidth = ScreenConfiguration.getScreenSize(context).x;
        Resources resources = context.getResources();
        // Takes the width minus two outer margins (R.dimen.t) and three gaps (R.dimen.z) and
        // splits it four ways. For example, 1080 px with margins of 16 and gaps of 8 gives (1080 -
        // 32 - 24) / 4 = 256 px per side.
        this.itemSize = (int) (((float) screenWidth) - (GraphicUtils.getDimension(resources, R.dimen.t) * 2.0f) - (GraphicUtils.getDimension(resources, R.dimen.z) * 3.0f)) / 4;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        try {
            holder.url = cursor.getString(1);
            // Clearing the old drawable first keeps a recycled cell from showing the previous
            // image while the new one loads.
            holder.image.setImageDrawable(null);

            // Images are center-cropped and given rounded corners, and are never written to
            // Glide's disk cache. A cell scrolled back into view therefore reloads from its URL
            // unless the memory cache still holds the image.
            RequestOptions options = new RequestOptions()
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners((int) GraphicUtils.getDimension(context.getResources(), R.dimen.c)
                            )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(context)
                    .load(holder.url)
                    .apply(options)
                    .placeholder(context.getResources().getDrawable(R.drawable.R))
                    .into(holder.image);

            // The frame carries the same holder as its tag, so code that has only the frame can
            // still read the URL.
            holder.frame.setTag(holder);
        } catch (Exception e) {
            Timber.w(e, "bindView err");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View cellView = this.inflater.inflate(R.layout.H, viewGroup, false);
        // AbsListView layout params fix each cell at itemSize by itemSize pixels.
        cellView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
        ViewHolder holder = new ViewHolder();
        holder.frame = cellView.findViewById(R.id.w2);
        holder.image = cellView.findViewById(R.id.s2);
        cellView.setTag(holder);
        return cellView;
    }

    @Override
    public int getCount() {
        if (getCursor() == null) {
            return 0;
        }
        return super.getCount();
    }

    public static class ViewHolder {
        public FrameLayout frame;
        public ImageView image;
        public String url;
    }
}
