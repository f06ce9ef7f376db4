/*
 * Checks the article screen by attaching a NewsItemFragment to a bare FragmentActivity and
 * delivering an article under "newsItemBundleKey" through the fragment-result API. Each test
 * drains the main looper before asserting on the fragment's binding, so the result listener and
 * the view updates have run. One test stores two headlines in a NewsRepositoryKotlin and feeds
 * article text through NewsArticleImporter, to check that text arriving for another headline is
 * not shown on the open one. paragraphShown repeats the basic setup for a given body and returns
 * one child of the paragraph holder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live news article screen shows the headline it is handed, its text split into paragraphs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsItemFragmentTest {

    @Test
    public void articleShowsTitleAndParagraphs() {
        // setup() takes the activity through create, start and resume, so its fragment manager
        // accepts a transaction.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsItemFragment fragment = new NewsItemFragment();
        // commitNow attaches the fragment at once, so its view exists before the result is
        // delivered below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The body uses " \n \n" between paragraphs. This one holds two texts and a trailing
        // separator, and the assertions expect no third text paragraph from that trailing
        // separator.
        NewsItemKotlin item = new NewsItemKotlin("7", "Cup final tonight", "The final", "First part \n \nSecond part \n \n",
                "https://news.example/7", "", "2026-12-12 08:00:00", "dk", "2026-12-12 08:00:00", "da",
                new SourceItemKotlin("Daily", "https://daily.example"), "sports");
        Bundle result = new Bundle();
        // These key names are the ones the fragment reads from the result bundle.
        result.putSerializable("newsItemKey", item);
        result.putInt("newsPositionKey", 0);
        // Sent on the activity's fragment manager, which is the parent manager of the fragment
        // added above, so the fragment's listener receives it.
        activity.getSupportFragmentManager().setFragmentResult("newsItemBundleKey", result);
        // Runs the posted main-thread work; without it the title and paragraphs would still be
        // unset here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cup final tonight", fragment.binding.cdoLivenewsItemTitle.getText().toString());
        assertEquals("Daily", fragment.binding.cdoLivenewsItemSourceName.getText().toString());
        // first paragraph, the article image, second paragraph; the shimmer goes once the text is in
        assertEquals(3, fragment.binding.paragrahpHolder.getChildCount());
        // "First part " is shown without its trailing space; child 2 follows the image at child 1.
        assertEquals("First part", ((TextView) fragment.binding.paragrahpHolder.getChildAt(0)).getText().toString());
        assertEquals("Second part", ((TextView) fragment.binding.paragrahpHolder.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, fragment.binding.cdoNewsShimmerLayout1.getVisibility());
        // Opening an article also moves the application-wide screen state to the detailed news
        // screen.
        assertEquals(CalldoradoApplication.ScreenState.NEWS_SCREEN_DETAILED, fragment.app.screenState);
    }

    @Test
    public void textOfTheArticleOpenedBeforeARelatedCardIsNotShownForTheCard() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The test WorkManager also lets code that enqueues work run under Robolectric without the
        // usual WorkManager initialisation.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity.getApplicationContext()); // the text fetches wait there
        NewsRepositoryKotlin repository = new NewsRepositoryKotlin(activity);
        // The id fills the hour digit of the publish time, so headline 8 is the later one. The
        // empty body means neither article has text yet.
        for (String id : new String[] {"8", "7"}) {
            repository.insertNewsItem(new NewsItemKotlin(id, "Headline " + id, "", "", "https://news.example/" + id, "",
                    "2026-12-12 0" + id + ":00:00", "dk", "", "da", new SourceItemKotlin("Daily", ""), "sports"));
        }
        NewsItemFragment fragment = new NewsItemFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Bundle result = new Bundle();
        // The related card clicked below is headline 7, so the article opened first is headline 8.
        result.putSerializable("newsItemKey", repository.getAllNews().get(0));
        activity.getSupportFragmentManager().setFragmentResult("newsItemBundleKey", result);
        ViewGroup cards = fragment.binding.cdoLivenewsItemMoreContainer;
        // The related cards arrive after background work, so this polls up to 100 times with 20 ms
        // sleeps (about 2 s in all) until the container has two children. Each idle delivers
        // whatever has been posted in the meantime.
        for (int i = 0; i < 100 && cards.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        cards.getChildAt(0).performClick(); // the related card: headline 7

        // Text for headline 8, the article no longer shown, arrives in the importer's
        // "livenews-article" array format.
        NewsArticleImporter.importArticles(new JSONObject("{\"livenews-article\":[{\"headline-id\":\"8\",\"text\":\"Text of 8\"}]}"), activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen still shows headline 7, and the shimmer stays visible, so headline 8's text
        // was not applied to it.
        assertEquals("Headline 7", fragment.binding.cdoLivenewsItemTitle.getText().toString());
        assertEquals(View.VISIBLE, fragment.binding.cdoNewsShimmerLayout1.getVisibility());

        // Only text whose headline id matches the shown article fills the paragraphs.
        NewsArticleImporter.importArticles(new JSONObject("{\"livenews-article\":[{\"headline-id\":\"7\",\"text\":\"Text of 7\"}]}"), activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A body with no separator becomes a single paragraph at child 0.
        assertEquals("Text of 7", ((TextView) fragment.binding.paragrahpHolder.getChildAt(0)).getText().toString());
    }

    /**
     * Builds a fresh activity and fragment for each call and sends no position key, unlike the
     * first test. The caller chooses which child of the paragraph holder to read back.
     */
    private static TextView paragraphShown(String text, int child) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsItemFragment fragment = new NewsItemFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Bundle result = new Bundle();
        result.putSerializable("newsItemKey", new NewsItemKotlin("7", "Cup final", "The final", text, "https://news.example/7", "",
                "2026-12-12 08:00:00", "dk", "2026-12-12 08:00:00", "da", new SourceItemKotlin("Daily", "https://daily.example"), "sports"));
        activity.getSupportFragmentManager().setFragmentResult("newsItemBundleKey", result);
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) fragment.binding.paragrahpHolder.getChildAt(child);
    }

    @Test
    public void textWithoutSeparatorOrAfterTheLastOneIsShown() {
        // A body without any separator still yields one paragraph.
        assertEquals("Only part", paragraphShown("Only part", 0).getText().toString());
        // child 1 is the article image
        assertEquals("Last part", paragraphShown("First part \n \nLast part", 2).getText().toString());
    }
}
