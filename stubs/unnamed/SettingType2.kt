// Stand-in for the ads SDK's debug model: the ad unit an InApp provider slot loads, the same type as
// the CDO side's AdProviderType (same entries), so both names stand for it.
package unnamed

typealias SettingType2 = AdProviderType
