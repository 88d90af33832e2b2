// A stand-in for the reporting SDK's runtime collector (not that SDK): the app hands one to init; the stand-in
// collects nothing from it.
package app.report

open class AdRuntimeCollector
