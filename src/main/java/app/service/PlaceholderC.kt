/*
 * Declares an empty class with no fields or behavior in this package.
 */
package app.service

class PlaceholderC
