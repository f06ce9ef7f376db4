/*
 * Stores two headlines through the news repository, hands them to LiveNewsAdapter on a
 * RecyclerView, and checks that the bound rows are ordered by publish time, newest first. A second
 * test calls sortByDate directly on a list in which one headline has an empty publish value.
 * headline() builds a full item in which only the id, the title and the publish time vary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stored headlines shown by the live news feed, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveNewsAdapterTest {

    /**
     * The title feeds the description and body text and the id feeds the URL; the publish value
     * fills both timestamp arguments and the source is fixed.
     */
    private static NewsItemKotlin headline(String id, String title, String published) {
        return new NewsItemKotlin(id, title, "About " + title, "Body of " + title, "https://news.example/" + id, "",
                published, "dk", published, "da", new SourceItemKotlin("Daily", "https://daily.example"), "sports");
    }

    @Test
    public void storedHeadlinesShowNewestFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsRepositoryKotlin repo = new NewsRepositoryKotlin(activity);
        repo.insertNewsItem(headline("1", "Older match report", "2026-12-10 08:00:00"));
        repo.insertNewsItem(headline("2", "Cup final tonight", "2026-12-12 08:00:00"));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // Starts with an empty list and a no-op click listener, so rows come only from setData.
        LiveNewsAdapter adapter = new LiveNewsAdapter(activity, list, new ArrayList<>(), (item, position) -> { });
        list.setAdapter(adapter);
        adapter.setData(new ArrayList<>(repo.getAllNews()));
        // Runs work the adapter posts on the main looper before the list is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // A manual measure and layout at 1080 by 5000 pixels, tall enough for both rows, so that
        // findViewHolderForAdapterPosition finds both view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        assertEquals(2, adapter.getItemCount());
        LiveNewsAdapter.NewsViewHolder first = (LiveNewsAdapter.NewsViewHolder) list.findViewHolderForAdapterPosition(0);
        LiveNewsAdapter.NewsViewHolder second = (LiveNewsAdapter.NewsViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Cup final tonight", first.title.getText().toString());
        assertEquals("Older match report", second.title.getText().toString());
        // The source name comes from the SourceItemKotlin built in headline().
        assertEquals("Daily", second.source.getText().toString());
    }

    @Test
    public void headlineWithoutDateDoesNotPutOlderOnesFirst() {
        // The undated item sits between the two dated ones, so after sorting Newer must still come
        // before Older despite the empty date.
        List<NewsItemKotlin> items = new ArrayList<>(Arrays.asList(headline("2", "Newer", "2026-12-12 08:00:00"),
                headline("3", "Undated", ""), headline("1", "Older", "2026-12-10 08:00:00")));
        LiveNewsAdapter.sortByDate(items);
        assertEquals("Newer", items.get(0).getTitle());
        assertEquals("Older", items.get(1).getTitle());
    }
}
