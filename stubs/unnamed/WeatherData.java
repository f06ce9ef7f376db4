// Stand-in for the Calldorado SDK's weather data holder: one current, daily or hourly weather
// entry as the weather card shows it (all values as the server's text).
package unnamed;

import java.util.List;
import java.util.Map;

public class WeatherData {

    private String location;
    private String dateTime;
    private String sunRise;
    private String sunSet;
    private String temperature;
    private String feelsLike;
    private String pressure;
    private String humidity;
    private String windSpeed;
    private String precipitationChance;
    private List tempList;
    private Map weather;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setSunRise(String sunRise) { this.sunRise = sunRise; }
    public void setSunSet(String sunSet) { this.sunSet = sunSet; }
    public String getTemperature() { return temperature; }
    public void setTemperature(String temperature) { this.temperature = temperature; }
    public String getFeelsLike() { return feelsLike; }
    public void setFeelsLike(String feelsLike) { this.feelsLike = feelsLike; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public void setWindSpeed(String windSpeed) { this.windSpeed = windSpeed; }
    public String getPrecipitationChance() { return precipitationChance; }
    public void setPrecipitationChance(String precipitationChance) { this.precipitationChance = precipitationChance; }
    public List getTempList() { return tempList; }
    public void setTempList(List tempList) { this.tempList = tempList; }
    public Map getWeather() { return weather; }
    public void setWeather(Map weather) { this.weather = weather; }
}
