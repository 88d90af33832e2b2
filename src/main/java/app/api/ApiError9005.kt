/*
 * Error with the fixed code -9005; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9005 : ApiError(-9005, Strings.decode("", ""))
