/*
 * Holds three independent Robolectric checks on caller-ID parts: parsing a weather reply into
 * WeatherData, the per-application list of unanswered calls matched by phone number, and the
 * third-party facade whose status follows consent, start and disable. The unanswered-call list is
 * fetched through getInstance on every call, so later calls see the items added by earlier ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calldorado.configs.Configs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Caller-ID SDK pieces: weather parsing, the unanswered-call list, third-party state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallerIdPiecesTest {

    @Test
    public void weatherParserReadsOneCallCurrentWeather() throws Exception {
        // Every value is a quoted string, so the parser has to read numbers from strings.
        JSONObject json = new JSONObject("{\"timezone\":\"America/Argentina/Cordoba\","
                + "\"current\":{\"dt\":\"1\",\"sunrise\":\"2\",\"sunset\":\"3\",\"temp\":\"21.5\",\"feels_like\":\"20\","
                + "\"pressure\":\"1012\",\"humidity\":\"40\",\"wind_speed\":\"3.1\","
                + "\"weather\":[{\"id\":\"800\",\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"}]},"
                + "\"hourly\":[{\"pop\":\"0.2\"},{\"pop\":\"0.9\"},{\"pop\":\"0.465\"}]}");
        WeatherData data = WeatherParser.parseCurrentWeather(json);
        // The location is the time zone with its first path segment dropped.
        assertEquals("Argentina/Cordoba", data.getLocation());
        assertEquals("21.5", data.getTemperature());
        // The third entry's 0.465 becomes 47, rounded to a whole percent; the second entry's 0.9
        // would have given 90.
        assertEquals("47", data.getPrecipitationChance()); // odd hours skipped
        assertEquals("Clear", data.getWeather().get("main"));
    }

    @Test
    public void unansweredCallsPersistAndCompletedCallIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        UnansweredCallList.getInstance(app).addItem("+15551234", "Ann", 1000L, false, false);
        UnansweredCallList.getInstance(app).addItem("5559999", "Bob", 2000L, false, false);
        assertEquals(2, UnansweredCallList.getInstance(app).numberOfItems());

        // The stored +15551234 ends with 5551234, so it counts as the completed call and is
        // removed, while 5559999 stays.
        UnansweredCallList.getInstance(app).notifyCallCompleted("5551234");
        assertEquals(1, UnansweredCallList.getInstance(app).numberOfItems());
    }

    @Test
    public void numberInsideAnotherIsItsOwnCallAndClearedByTheLongerOne() {
        Application app = RuntimeEnvironment.getApplication();
        UnansweredCallList.getInstance(app).addItem("5551234", "Ann", 1000L, false, false);
        // The stored short number is the tail of the completed longer one, so it is cleared as
        // well.
        UnansweredCallList.getInstance(app).notifyCallCompleted("+15551234");
        assertEquals(0, UnansweredCallList.getInstance(app).numberOfItems());

        UnansweredCallList.getInstance(app).addItem("+15551234", "Ann", 1000L, false, false);
        // Adding does not merge the two numbers: the short one is kept as its own item beside the
        // longer one, so the count is two.
        UnansweredCallList.getInstance(app).addItem("5551234", "Ann", 2000L, false, false);
        assertEquals(2, UnansweredCallList.getInstance(app).numberOfItems());
    }

    @Test
    public void thirdPartyStateReachesManagerAndCanBeDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        // The consent flag is written before Configs and the facade are set up, because the
        // enabled status expected below depends on it.
        app.getSharedPreferences("cdo_sdk_config", 0).edit().putBoolean("gdpr_consented", true).commit();
        Configs configs = new Configs(app);
        // Initialization runs before runThirdPartyLibraries; the test keeps that order.
        ThirdPartyFacade.INSTANCE.initThirdParties(app, configs);

        ThirdPartyFacade.INSTANCE.runThirdPartyLibraries(app, configs);
        assertEquals("Umlaut enabled", ThirdPartyFacade.INSTANCE.getStatus());
        ThirdPartyFacade.INSTANCE.disableAllThirdParties();
        assertEquals("Umlaut disabled", ThirdPartyFacade.INSTANCE.getStatus());
    }
}
