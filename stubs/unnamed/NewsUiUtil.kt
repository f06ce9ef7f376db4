// Stand-in for the Calldorado SDK's live-news UI helpers: the feed switch (a setting in the SDK's
// news preferences, off until set), the headline timestamps ("yyyy-MM-dd HH:mm:ss", UTC) and
// image loading with Picasso.
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.format.DateUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object NewsUiUtil {

    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmStatic
    fun isLiveNewsEnabled(context: Context): Boolean =
        context.getSharedPreferences("cdo_livenews", Context.MODE_PRIVATE).getBoolean("livenews_enabled", false)

    /** Epoch milliseconds of a headline timestamp; throws on text that isn't one. */
    @JvmStatic
    fun parseTimestamp(timestamp: String): Long = format().parse(timestamp)!!.time

    /** "5 minutes ago" style text for the feed. */
    @JvmStatic
    fun formatTimestamp(context: Context, timestamp: String): String = try {
        DateUtils.getRelativeTimeSpanString(parseTimestamp(timestamp)).toString()
    } catch (e: Exception) {
        ""
    }

    /** The date of a headline in the device's medium date format, for the article screen. */
    @JvmStatic
    fun formatDate(context: Context, timestamp: String): String = try {
        android.text.format.DateFormat.getMediumDateFormat(context).format(parseTimestamp(timestamp))
    } catch (e: Exception) {
        timestamp
    }

    @JvmStatic
    fun loadImage(context: Context, url: String, imageView: AppCompatImageView, shimmer: ShimmerFrameLayout, category: String) {
        if (url.isEmpty()) {
            loadPlaceholderImage(context, imageView)
            shimmer.hideShimmer()
            return
        }
        Picasso.get().load(url).fit().centerCrop().into(imageView, object : Callback {
            override fun onSuccess() = shimmer.hideShimmer()
            override fun onError(e: Exception) {
                loadPlaceholderImage(context, imageView)
                shimmer.hideShimmer()
            }
        })
    }

    @JvmStatic
    fun loadPlaceholderImage(context: Context, imageView: ImageView) {
        imageView.setImageDrawable(ColorDrawable(Color.LTGRAY))
    }
}
