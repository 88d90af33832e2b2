/*
 * Error with the fixed code -9007; its message is decoded every time one is constructed.
 */
package app.api

import app.ad.track.Strings

class ApiError9007 : ApiError(-9007, Strings.decode("", ""))
