/*
 * Error with the fixed code -9006; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9006 : ApiError(-9006, Strings.decode("", ""))
