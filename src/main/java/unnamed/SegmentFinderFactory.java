/*
 * Creates a platform finder of grapheme-cluster boundaries for the given text and paint.
 */
package unnamed;

import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

public abstract class SegmentFinderFactory {
    public static GraphemeClusterSegmentFinder newGraphemeClusterSegmentFinder(CharSequence text,
        TextPaint paint) {
        return new GraphemeClusterSegmentFinder(text, paint);
    }
}
