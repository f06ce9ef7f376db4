// Stand-in for the ads SDK's debug model: the provider slot of a zone (first or second ad of the profile).
package unnamed

enum class AdVariant {
    PRIMARY,
    SECONDARY
}
