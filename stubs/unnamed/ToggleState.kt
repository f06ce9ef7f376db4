// Stand-in for the ads SDK's debug model: a debug override that is switched on or off
// (a null ToggleState means no override is set).
package unnamed

enum class ToggleState {
    ENABLED,
    DISABLED
}
