// Stand-in for the Giphy UI SDK's GPHContent (not served): describes what a grid shows, trending
// media or the results of a search; the stand-in grid fetches nothing.
package com.giphy.sdk.ui.pagination;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;

public final class GPHContent {

    public static final Companion Companion = new Companion();

    private final String searchQuery;
    private final MediaType mediaType;
    private final RatingType rating;

    private GPHContent(String searchQuery, MediaType mediaType, RatingType rating) {
        this.searchQuery = searchQuery;
        this.mediaType = mediaType;
        this.rating = rating;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The last three are optional SDK settings (language, options) that the app leaves unset. */
        public GPHContent trending(MediaType mediaType, RatingType rating, Object language, Object options, Object extra) {
            return new GPHContent(null, mediaType, rating);
        }

        public GPHContent searchQuery(String search, MediaType mediaType, RatingType rating, Object language, Object options, Object extra) {
            return new GPHContent(search, mediaType, rating);
        }
    }
}
