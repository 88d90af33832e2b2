/*
 * Error with the fixed code -9004; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9004 : ApiError(-9004, Strings.decode("", ""))
