// Stand-in for the ads SDK's debug model: whether the provider slots load one after another or at once.
package unnamed

enum class AdLoadingType {
    PARALLEL,
    SEQUENTIAL
}
