// Stand-in for the Calldorado SDK's news callbacks: the article screen's listener for a fetched
// article text.
package com.calldorado.ui.news

interface NewsApiCallbacks {
    interface ArticleTextListener {
        fun onTextReceived(text: String)
        fun onAdDismissed()
    }
}
