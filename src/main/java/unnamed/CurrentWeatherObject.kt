/*
 * Mutable weather snapshot with every value kept as a string defaulting to empty, plus a
 * temperature list and a weather string map.
 */
package unnamed

data class CurrentWeatherObject(
    var dt: String = "",
    var sunRice: String = "",
    var sunSet: String = "",
    var temp: String = "",
    var feelsLike: String = "",
    var pressure: String = "",
    var humidity: String = "",
    var visibility: String = "",
    var windSpeed: String = "",
    var pop: String = "",
    var tempList: ArrayList<String> = ArrayList(),
    var location: String = "",
    var weather: Map<String, String> = emptyMap()
)
