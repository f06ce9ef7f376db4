// Stand-in for the Calldorado SDK's article-content callback (its shrunk name kept, as the feed's
// first item uses it): the content of a fetched article, or an error.
package com.calldorado.ui.news.d23;

public abstract class d23_2 {
    public abstract void a();

    public abstract void c(String content);
}
