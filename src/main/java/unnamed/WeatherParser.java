/*
 * Static helpers that turn weather JSON into WeatherData objects: a daily list from "daily", a
 * current snapshot with peak precipitation from "current" and "hourly", and an hourly list from
 * "hourly". Each entry keeps only the first element of its "weather" array, as a map of id, main,
 * description and icon strings. Every method catches any exception, prints its stack trace and
 * returns null, so callers get either a complete result or null, never a partial list.
 */
package unnamed;

import com.pelririx.logging.sdk.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WeatherParser
{
    /**
     * Returns a raw ArrayList holding one WeatherData per element of "daily", in array order.
     */
    public static ArrayList parseDailyForecast(JSONObject dailyForecastResult)
    {

        ArrayList dailyForecastArrayList = new ArrayList();
        try
        {
            JSONArray jsonArray = dailyForecastResult.getJSONArray("daily");

            for (int i = 0; i < jsonArray.length(); ++i)
            {
                ALog.INSTANCE.d("TESTINGT", "getDailyWeather: " + i);
                WeatherData day = new WeatherData();

                // Values are kept as the strings read from the JSON; no conversion happens here.
                day.setDateTime(jsonArray.getJSONObject(i).getString("dt"));
                day.setTemperature(jsonArray.getJSONObject(i).getString("temp"));

                // List order matters to readers: index 0 is the maximum, index 1 the minimum.
                ArrayList tempList = new ArrayList();
                tempList.add(jsonArray.getJSONObject(i).getJSONObject("temp").getString("max"));
                tempList.add(jsonArray.getJSONObject(i).getJSONObject("temp").getString("min"));
                day.setTempList(tempList);

                // Only element 0 is read; an empty "weather" array throws, and the whole method
                // then returns null.
                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("weather");

                Map weatherMap = new HashMap();
                weatherMap.put("id", jsonArray2.getJSONObject(0).getString("id"));
                weatherMap.put("main", jsonArray2.getJSONObject(0).getString("main"));
                weatherMap.put("description", jsonArray2.getJSONObject(0).getString("description"));
                weatherMap.put("icon", jsonArray2.getJSONObject(0).getString("icon"));

                day.setWeather(weatherMap);

                dailyForecastArrayList.add(day);
            }

            return dailyForecastArrayList;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception, discarding any days already parsed.
        return null;
    }


    public static WeatherData parseCurrentWeather(JSONObject currentWeatherResult)
    {
        WeatherData result = new WeatherData();
        try
        {
            String location = currentWeatherResult.getString("timezone");
            // Keeps the text after the first slash: "Europe/Paris" gives "Paris",
            // "America/Argentina/Salta" gives "Argentina/Salta", and a value with no slash is kept
            // whole because indexOf returns -1.
            location = location.substring(location.indexOf("/") + 1);
            result.setLocation(location);

            result.setDateTime(currentWeatherResult.getJSONObject("current").getString("dt"));
            result.setSunRise(currentWeatherResult.getJSONObject("current").getString("sunrise"));
            result.setSunSet(currentWeatherResult.getJSONObject("current").getString("sunset"));
            result.setTemperature(currentWeatherResult.getJSONObject("current").getString("temp"));
            result.setFeelsLike(currentWeatherResult.getJSONObject("current").getString("feels_like"));
            result.setPressure(currentWeatherResult.getJSONObject("current").getString("pressure"));
            result.setHumidity(currentWeatherResult.getJSONObject("current").getString("humidity"));
            result.setWindSpeed(currentWeatherResult.getJSONObject("current").getString("wind_speed"));

            JSONArray jsonArray = currentWeatherResult.getJSONArray("hourly");

            // Starting at 0 means an empty "hourly" array yields "0".
            float highestPrecipitationChance = 0;
            // Looks at every second entry only, indices 0, 2, 4 and so on. With pops 0.2, 0.9 and
            // 0.57 at indices 0, 1 and 2, the 0.9 is skipped and the result is "57".
            for (int i = 0; i < jsonArray.length(); i = i + 2)
            {
                float pop = Float.parseFloat(jsonArray.getJSONObject(i).getString("pop"));
                if (highestPrecipitationChance < pop)
                {
                    highestPrecipitationChance = pop;
                }
            }

            // "%.0f" rounds half-up to a whole percentage with no decimals.
            result.setPrecipitationChance("" + String.format("%.0f", highestPrecipitationChance * 100));

            JSONArray jsonArray2 = currentWeatherResult.getJSONObject("current").getJSONArray("weather");

            Map weatherMap = new HashMap();
            weatherMap.put("id", jsonArray2.getJSONObject(0).getString("id"));
            weatherMap.put("main", jsonArray2.getJSONObject(0).getString("main"));
            weatherMap.put("description", jsonArray2.getJSONObject(0).getString("description"));
            weatherMap.put("icon", jsonArray2.getJSONObject(0).getString("icon"));

            result.setWeather(weatherMap);


        } catch (Exception e)
        {
            e.printStackTrace();
            // Any missing key or unparsable number discards the whole snapshot.
            return null;
        }

        return result;
    }

    /***
     * Parses the hourly forecast entries.
     */
    public static ArrayList parseHourlyForecast(JSONObject hourlyForecastResult)
    {
        ArrayList dailyForecastArrayList = new ArrayList();
        try
        {
            JSONArray jsonArray = hourlyForecastResult.getJSONArray("hourly");

            for (int i = 0; i < jsonArray.length(); ++i)
            {

                WeatherData day = new WeatherData();

                day.setDateTime(jsonArray.getJSONObject(i).getString("dt"));
                day.setTemperature(jsonArray.getJSONObject(i).getString("temp"));
                day.setFeelsLike(jsonArray.getJSONObject(i).getString("feels_like"));
                day.setPressure(jsonArray.getJSONObject(i).getString("pressure"));
                day.setHumidity(jsonArray.getJSONObject(i).getString("humidity"));
                day.setWindSpeed(jsonArray.getJSONObject(i).getString("wind_speed"));
                // The pop fraction becomes a rounded whole percentage, for example 0.456 gives
                // 45.6 and then "46".
                day.setPrecipitationChance("" + String.format("%.0f", (Float.parseFloat(jsonArray.getJSONObject(i).getString("pop")) * 100)));

                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("weather");

                Map weatherMap = new HashMap();
                weatherMap.put("id", jsonArray2.getJSONObject(0).getString("id"));
                weatherMap.put("main", jsonArray2.getJSONObject(0).getString("main"));
                weatherMap.put("description", jsonArray2.getJSONObject(0).getString("description"));
                weatherMap.put("icon", jsonArray2.getJSONObject(0).getString("icon"));

                day.setWeather(weatherMap);

                dailyForecastArrayList.add(day);
            }

            return dailyForecastArrayList;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception, discarding any hours already parsed.
        return null;
    }
}
