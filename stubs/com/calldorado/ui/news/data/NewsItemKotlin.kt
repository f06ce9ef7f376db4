// Stand-in for the Calldorado SDK's news item: one headline of the SDK's live-news feed as the
// server sends it ("livenews-headline"), with the article text once it has been fetched.
package com.calldorado.ui.news.data

import java.io.Serializable
import unnamed.SourceItemKotlin

data class NewsItemKotlin(
    val articleId: String,
    val title: String,
    val description: String,
    var text: String,
    val url: String,
    val imageUrl: String,
    val publishedAt: String,
    val countryId: String,
    val createdAt: String,
    val locale: String,
    val source: SourceItemKotlin?,
    val category: String,
) : Serializable
