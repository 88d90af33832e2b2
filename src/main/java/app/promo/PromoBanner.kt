/*
 * Immutable record of five banner strings, none of which may be null.
 */
package app.promo

data class PromoBanner(val deepLink: String, val coverUrl: String, val linkUrl: String,
                       val channel: String, val taskId: String)
