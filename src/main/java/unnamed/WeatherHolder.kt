/*
 * Mutable holder pairing an optional news header with an untyped entries list.
 */
package unnamed

class WeatherHolder {
    var header : NewsListResponse? = null
    var entries : List<Any>? = null
}
