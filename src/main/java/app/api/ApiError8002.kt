/*
 * Error with the fixed code -8002; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError8002 : ApiError(-8002, Strings.decode("", ""))
