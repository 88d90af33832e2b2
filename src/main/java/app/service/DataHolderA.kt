/*
 * Holds one nullable string that is fixed at construction and exposed read-only.
 */
package app.service

class DataHolderA(val dataString: String?)
