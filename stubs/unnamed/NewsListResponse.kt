// Stand-in for the Calldorado SDK's news-list response: the articles one feed request returned.
package unnamed

import com.calldorado.ui.news.data.NewsItemKotlin

data class NewsListResponse(
    val newsItems: List<NewsItemKotlin>? = null,
)
