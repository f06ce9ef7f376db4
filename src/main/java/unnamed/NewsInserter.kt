/*
 * Turns a news JSON payload into stored news items on a background coroutine. launchInsert starts
 * the work on the IO dispatcher, processData drops null or empty payloads, and insertNews walks
 * each topic in the "livenews-headline" array and each headline inside it. Each headline becomes a
 * NewsItemKotlin with its own SourceItemKotlin and is written through a single repository
 * instance.
 */
package unnamed

import android.content.Context
import com.pelririx.logging.sdk.ALog
import com.calldorado.ui.news.data.NewsItemKotlin
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The class holds no state or members of its own; all behaviour sits in the companion.
 */
open abstract class NewsInserter {
    companion object {

        private val TAG = NewsInserter::class.java.simpleName

        @JvmStatic
        fun getTag(): String {
            return TAG
        }

        private suspend fun processData(data: JSONObject?, context: Context) {
            // Skip null or empty payloads
            if (data != null && data.toString() != "{}") {
                insertNews(data, context)
            } else {
               ALog.d(getTag(), "data: $data")
            }
        }

        private suspend fun insertNews(data: JSONObject, context: Context) {
           ALog.d("NewsDebug", "insert: " + "inserting news into DB")
            // One repository is created per payload and reused for every item in it.
            val newsRepo = NewsRepositoryKotlin(context)
            // Any missing key or wrong type throws JSONException, which stops the loops at that
            // entry; insertNewsItem calls already made for earlier headlines are not undone here.
            try {

                // Get the livenews-headline array
                val headlineArray = data.getJSONArray("livenews-headline")



                // An empty array runs zero iterations and inserts nothing.
                for (i in 0..<headlineArray.length()) {
                    // Get the topic
                    val newsTopic = headlineArray
                        .getJSONObject(i)
                        .get("topic-id")
                        .toString()

                    // Get the headline
                    val headlines = headlineArray
                        .getJSONObject(i)
                        .getJSONArray("headline")

                    for (h in 0..<headlines.length()) {
                        val headline = headlines.getJSONObject(h)

                        // Get the different news into NewsItem objects
                        val headlineID = headline.getString("headline-id")
                        // getString throws when a key is absent, so every one of these fields is
                        // required for the headline to be stored.
                        val headlineTitle = headline.getString("title")
                        val headlineDesc = headline.getString("description")
                        val headlineURL = headline.getString("provider-headline-url")
                        val headlineImage = headline.getString("image-url")
                        val headlineTime = headline.getString("published-timestamp")
                        val headlineCountryID = headline.getString("country-id")
                        val headlineCreateTime = headline.getString("create-timestamp")
                        val headlineLocale = headline.getString("locale")
                        val headlineSourceName = headline.getString("source-name")
                        val headlineSourceUrl = headline.getString("source-headline-url")

                        // Source item
                        val source = SourceItemKotlin(
                            headlineSourceName,
                            headlineSourceUrl
                        )

                        // Create the news items

                        val item = NewsItemKotlin(
                            headlineID,
                            headlineTitle,
                            headlineDesc,
                            "",
                            headlineURL,
                            headlineImage,
                            headlineTime,
                            headlineCountryID,
                            headlineCreateTime,
                            headlineLocale,
                            source,
                            newsTopic
                        )

                        // Insert the news item to the DB
                        newsRepo.insertNewsItem(item)


                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun launchInsert(data: JSONObject, context: Context) {
            // A new scope is built on each call, and the job is not returned, so callers cannot
            // wait for or cancel the insert.
            val scope = CoroutineScope(Dispatchers.IO)

            scope.launch {
                processData(data, context)
            }
        }

    }
}
