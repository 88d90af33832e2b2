/*
 * Error with the fixed code -4001; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError4001 : ApiError(-4001, Strings.decode("", ""))
