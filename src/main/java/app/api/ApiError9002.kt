/*
 * Error with the fixed code -9002; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9002 : ApiError(-9002, Strings.decode("", ""))
