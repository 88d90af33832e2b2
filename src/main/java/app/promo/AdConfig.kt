/*
 * Immutable ad settings: a duration plus platform, app and ad identifiers.
 */
package app.promo

data class AdConfig(
    val duration: Int,
    val platformId: Int,
    val platformAppId: String?,
    val platformAdId: String?
)
