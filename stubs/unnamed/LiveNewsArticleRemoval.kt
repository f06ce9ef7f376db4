// Stand-in for the Calldorado SDK's live-news article removal: the headline ids listed in the
// server's "livenews-article-removal" reply ("headline-id" array) are deleted from the news store.
package unnamed

import android.content.Context
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import org.json.JSONObject

object LiveNewsArticleRemoval {

    @JvmStatic
    fun removeArticles(reply: JSONObject, context: Context) {
        val ids = reply.optJSONArray("headline-id") ?: return
        val repo = NewsRepositoryKotlin(context)
        for (i in 0 until ids.length()) repo.deleteNewsItem(ids.getString(i))
    }
}
