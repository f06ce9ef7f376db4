// Stand-in for the Calldorado SDK's related-news card: the headline at `position` of a topic's
// list as a tappable text card that reports the headline's link.
package com.calldorado.ui.news

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.calldorado.ui.news.data.NewsItemKotlin

class NewsCardLayout(
    items: List<NewsItemKotlin>?,
    showSource: Boolean,
    position: Int,
    context: Context,
) : LinearLayout(context) {

    fun interface OnCardClicked {
        fun onClicked(url: String)
    }

    val newsItem: NewsItemKotlin? = items?.getOrNull(position)
    private var onCardClicked: OnCardClicked? = null

    init {
        orientation = VERTICAL
        newsItem?.let { item ->
            addView(TextView(context).apply { text = item.title })
            if (showSource) addView(TextView(context).apply { text = item.source?.sourceName })
            setOnClickListener { onCardClicked?.onClicked(item.url) }
        }
    }

    fun setOnCardClicked(listener: OnCardClicked) {
        onCardClicked = listener
    }
}
