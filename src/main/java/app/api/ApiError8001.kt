/*
 * Error with the fixed code -8001; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError8001 : ApiError(-8001, Strings.decode("", ""))
