/*
 * Error with the fixed code -7002; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError7002 : ApiError(-7002, Strings.decode("", ""))
