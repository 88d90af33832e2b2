/*
 * Error with the fixed code -7003; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError7003 : ApiError(-7003, Strings.decode("", ""))
