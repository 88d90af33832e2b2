/*
 * Lets code in app.util refer to app.text.StringConcat by the name StringFormat.
 */
package app.util

typealias StringFormat = app.text.StringConcat
