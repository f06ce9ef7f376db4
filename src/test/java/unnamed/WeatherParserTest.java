/*
 * Feeds WeatherParser a hand-built one-call reply with one daily and one hourly entry. The
 * assertions show that values come back as strings and that one empty "weather" array makes the
 * daily parse return null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The daily and hourly parts of a one-call weather reply (the current part is in CallerIdPiecesTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherParserTest {

    /**
     * One weather array shared by the day and the hour entries.
     */
    private static final String WEATHER = "\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10d\"}]";

    @Test
    public void oneCallReplyGivesDailyAndHourlyEntries() throws Exception {
        JSONObject oneCall = new JSONObject("{\"timezone\":\"Europe/Copenhagen\","
                + "\"daily\":[{\"dt\":1765958400,\"temp\":{\"day\":4.1,\"min\":1.5,\"max\":6.2}," + WEATHER + "}],"
                + "\"hourly\":[{\"dt\":1765962000,\"temp\":3.2,\"feels_like\":0.4,\"pressure\":1003,\"humidity\":91,"
                + "\"wind_speed\":5.7,\"pop\":0.3," + WEATHER + "}]}");

        List<?> daily = WeatherParser.parseDailyForecast(oneCall);
        WeatherData day = (WeatherData) daily.get(0);
        // The dt epoch seconds come back as a string, unchanged.
        assertEquals("1765958400", day.getDateTime());
        assertEquals("6.2", day.getTempList().get(0)); // max first, then min
        assertEquals("1.5", day.getTempList().get(1));
        // getWeather is keyed by the weather entry's JSON field names.
        assertEquals("light rain", day.getWeather().get("description"));

        WeatherData hour = (WeatherData) WeatherParser.parseHourlyForecast(oneCall).get(0);
        assertEquals("0.4", hour.getFeelsLike());
        // A pop of 0.3 is given as a whole percentage, "30".
        assertEquals("30", hour.getPrecipitationChance());

        // a day without a "weather" entry discards the whole forecast
        assertNull(WeatherParser.parseDailyForecast(new JSONObject("{\"daily\":[{\"dt\":1,\"temp\":{\"min\":1,\"max\":2},\"weather\":[]}]}")));
    }
}
