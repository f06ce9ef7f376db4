// Stand-in for the Calldorado SDK's news item: one article of the SDK's live-news feed.
package com.calldorado.ui.news.data

data class NewsItemKotlin(
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val publishedAt: String? = null,
)
