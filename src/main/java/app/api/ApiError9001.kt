/*
 * Error with the fixed code -9001; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9001 : ApiError(-9001, Strings.decode("", ""))
