// Stand-in for the Calldorado SDK's news callbacks: the article screen's listener for a fetched
// article text, with the id of the headline it belongs to.
package com.calldorado.ui.news

interface NewsApiCallbacks {
    interface ArticleTextListener {
        fun onTextReceived(articleId: String, text: String)
        fun onAdDismissed()
    }
}
