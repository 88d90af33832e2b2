/*
 * Error with the fixed code -7005; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class SocialSignInFailed : ApiError(-7005, Strings.decode("", ""))
