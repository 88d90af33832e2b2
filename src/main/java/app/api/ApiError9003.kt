/*
 * Error with the fixed code -9003; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9003 : ApiError(-9003, Strings.decode("", ""))
