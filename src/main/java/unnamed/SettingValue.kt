/*
 * Defines a closed set of setting values, where each variant wraps a single string, a boolean
 * flag, an AdLoadingType or a SettingType. Three variants, EmptySetting, DisabledSetting and
 * UnsetSetting, are singletons that carry no data. Because the interface is sealed, an exhaustive
 * when over it must handle every variant, so adding one forces every such when to change.
 */
package unnamed

sealed interface SettingValue {

    /**
     * These are plain classes, not data classes, so equality is by reference: two TypeSetting
     * instances with the same type are not equal, and callers must compare the wrapped field, not
     * the wrapper.
     */
    class TypeSetting(
        val type: AdLoadingType
    ) : SettingValue

    class KeyStringSetting(
        val keyValue: String
    ) : SettingValue

    class ServerStringSetting(
        val keyValue: String
    ) : SettingValue

    class AccountStringSetting(
        val keyValue: String
    ) : SettingValue

    class ConsentStringSetting(
        val keyValue: String
    ) : SettingValue

    /**
     * As an object, this has a single instance, so it can be matched with == or is, unlike the
     * class variants.
     */
    object EmptySetting : SettingValue

    object DisabledSetting : SettingValue

    class TrackingStringSetting(
        val keyValue: String
    ) : SettingValue

    class AdUnitStringSetting(
        val keyValue: String
    ) : SettingValue

    class NameValueSetting(
        val value: String
    ) : SettingValue

    class LabelValueSetting(
        val value: String
    ) : SettingValue

    class RegionStringSetting(
        val keyValue: String
    ) : SettingValue

    class LanguageStringSetting(
        val keyValue: String
    ) : SettingValue

    class CountryStringSetting(
        val keyValue: String
    ) : SettingValue

    class ApiKeyStringSetting(
        val value: String
    ) : SettingValue

    class EnabledSetting(
        val flag: Boolean
    ) : SettingValue

    class VisibleSetting(
        val flag: Boolean
    ) : SettingValue

    class TokenStringSetting(
        val value: String
    ) : SettingValue

    /**
     * DefaultTypeSetting and EnumTypeSetting hold the same SettingType field, so only the class
     * tells them apart in a when.
     */
    class DefaultTypeSetting(
        val typeValue: SettingType
    ) : SettingValue

    object UnsetSetting : SettingValue

    class EnumTypeSetting(
        val typeValue: SettingType
    ) : SettingValue

    class LogsSetting(
        val logs: String
    ) : SettingValue

    class PremiumSetting(
        val flag: Boolean
    ) : SettingValue

    class DebugSetting(
        val flag: Boolean
    ) : SettingValue

    class AutoStartSetting(
        val flag: Boolean
    ) : SettingValue

    class SoundSetting(
        val flag: Boolean
    ) : SettingValue

    class VibrationSetting(
        val flag: Boolean
    ) : SettingValue

    class ShowSetting(
        val flag: Boolean
    ) : SettingValue

    class ReadySetting(
        val flag: Boolean
    ) : SettingValue

    class MuteSetting(
        val flag: Boolean
    ) : SettingValue

    class LoggingSetting(
        val flag: Boolean
    ) : SettingValue
}
