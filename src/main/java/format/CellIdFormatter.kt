/*
 * Lets code in format use app.cell.CellIdFormatter under the same name.
 */
package format

typealias CellIdFormatter = app.cell.CellIdFormatter
