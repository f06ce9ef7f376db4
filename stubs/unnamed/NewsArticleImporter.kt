// Stand-in for the Calldorado SDK's live-news article import: each article of the server's
// "livenews-article-list" reply ("livenews-article": [{"headline-id", "text"}]) is stored as the
// text of its headline and handed to the article screen's listener, if one waits.
package unnamed

import android.content.Context
import com.calldorado.CalldoradoApplication
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import org.json.JSONObject

object NewsArticleImporter {

    @JvmStatic
    fun importArticles(reply: JSONObject, context: Context) {
        val articles = reply.optJSONArray("livenews-article") ?: return
        val repo = NewsRepositoryKotlin(context)
        for (i in 0 until articles.length()) {
            val article = articles.getJSONObject(i)
            val headlineId = article.optString("headline-id")
            val text = article.optString("text")
            repo.updateText(headlineId, text)
            CalldoradoApplication.articleTextListener?.onTextReceived(headlineId, text)
            CalldoradoApplication.articleContentCallback?.onContentFetched(text)
        }
    }
}
