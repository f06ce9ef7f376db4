/*
 * Feeds a reply with one sports topic and three headlines to NewsInserter, waits for its
 * background insert to reach the repository, and reads the topic back through fetchNewsByCategory.
 * The second headline lacks the locale field, and the test expects the insert pass to stop there,
 * so only the first headline is stored. headline() builds each JSON entry, and its complete flag
 * decides whether locale is present.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server's "livenews-headline-list" reply lands in the news store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsInserterTest {

    /**
     * The id ends the URLs and also the publish day, since it is appended to the date;
     * complete=false drops only the locale field.
     */
    private static String headline(String id, String title, boolean complete) {
        return "{\"headline-id\":\"" + id + "\",\"title\":\"" + title + "\",\"description\":\"d-" + id + "\","
                + "\"provider-headline-url\":\"https://news.example/" + id + "\",\"image-url\":\"https://img.example/" + id + ".jpg\","
                + "\"published-timestamp\":\"2026-12-1" + id + " 08:00:00\",\"country-id\":\"dk\","
                + "\"create-timestamp\":\"2026-12-10 07:00:00\",\"source-name\":\"Daily\",\"source-headline-url\":\"https://daily.example\""
                + (complete ? ",\"locale\":\"da\"}" : "}");
    }

    /**
     * Turns the callback API into a blocking call: the callback releases the latch, the
     * AtomicReference carries the list across threads, and the assert fails the test if no answer
     * comes within 5 seconds.
     */
    private static List<NewsItemKotlin> fetch(NewsRepositoryKotlin repo, String topic) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<NewsItemKotlin>> result = new AtomicReference<>();
        repo.fetchNewsByCategory(topic, response -> { result.set(response.getNewsItems()); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void headlinesReachTheStoreAndAnIncompleteOneStopsThePass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject reply = new JSONObject("{\"ret\":0,\"livenews-headline\":["
                + "{\"topic-id\":\"sports\",\"headline\":[" + headline("1", "Match won", true) + ","
                + headline("2", "No locale", false) + "," + headline("3", "Never read", true) + "]}]}");

        // Returns before the insert finishes, because the work continues on a coroutine.
        NewsInserter.launchInsert(reply, app);

        NewsRepositoryKotlin repo = new NewsRepositoryKotlin(app);
        // The loop below polls every 20 ms, for up to 5 seconds, until the first stored item is
        // visible.
        long deadline = System.currentTimeMillis() + 5000;
        while (repo.getAllNews().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        Thread.sleep(200); // the insert pass runs on its own IO coroutine

        List<NewsItemKotlin> sports = fetch(repo, "sports");
        // Only one item is stored: the entry without a locale stops the pass, so the third entry,
        // though complete, is never stored.
        assertEquals(1, sports.size());
        NewsItemKotlin item = sports.get(0);
        assertEquals("1", item.getArticleId());
        assertEquals("Match won", item.getTitle());
        assertEquals("https://news.example/1", item.getUrl());
        // The flat source-name field ends up in the item's nested source.
        assertEquals("Daily", item.getSource().getSourceName());
        assertEquals("", item.getText()); // the article body is fetched later
    }
}
