/*
 * Error with the fixed code -7001; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError7001 : ApiError(-7001, Strings.decode("", ""))
