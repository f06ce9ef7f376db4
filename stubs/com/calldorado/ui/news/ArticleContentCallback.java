// Stand-in for the Calldorado SDK's article-content callback (the feed's first item uses it): the
// content of a fetched article, or an error.
package com.calldorado.ui.news;

public abstract class ArticleContentCallback {
    public abstract void onError();

    public abstract void onContentFetched(String content);
}
