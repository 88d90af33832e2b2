/*
 * Error with the fixed code -7006; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError7006 : ApiError(-7006, Strings.decode("", ""))
