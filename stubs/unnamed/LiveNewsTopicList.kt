// Stand-in for the Calldorado SDK's live-news topic list: the server's "livenews-topic-list" reply
// kept as it came in the SDK's news preferences.
package unnamed

import android.content.Context
import org.json.JSONObject

object LiveNewsTopicList {

    @JvmStatic
    fun saveTopics(reply: JSONObject, context: Context) {
        context.getSharedPreferences("cdo_livenews", Context.MODE_PRIVATE).edit()
            .putString("topic_list", reply.toString()).apply()
    }
}
