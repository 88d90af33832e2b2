/*
 * Holds twenty-nine task key strings, each produced by Strings.decode when the object is built.
 * Callers read them as plain properties, and none change after initialization.
 */
package app.task

import app.ad.track.Strings

object TaskKeys {
    /**
     * Object properties initialize together on first access to TaskKeys, so every decode call here
     * runs once, in declaration order, before any key is returned.
     */
    val taskKey01 = Strings.decode("", "")
    val taskKey02 = Strings.decode("", "")
    val taskKey03 = Strings.decode("", "")
    val taskKey04 = Strings.decode("", "")
    val taskKey05 = Strings.decode("", "")
    val taskKey06 = Strings.decode("", "")
    val taskKey07 = Strings.decode("", "")
    val taskKey08 = Strings.decode("", "")
    val taskKey09 = Strings.decode("", "")
    val taskKey10 = Strings.decode("", "")
    val taskKey11 = Strings.decode("", "")
    val taskKey12 = Strings.decode("", "")
    val taskKey13 = Strings.decode("", "")
    val taskKey14 = Strings.decode("", "")
    val taskKey15 = Strings.decode("", "")
    val taskKey16 = Strings.decode("", "")
    val taskKey17 = Strings.decode("", "")
    val taskKey18 = Strings.decode("", "")
    val taskKey19 = Strings.decode("", "")
    val taskKey20 = Strings.decode("", "")
    val taskKey21 = Strings.decode("", "")
    val taskKey22 = Strings.decode("", "")
    val taskKey23 = Strings.decode("", "")
    val taskKey24 = Strings.decode("", "")
    val taskKey25 = Strings.decode("", "")

    val taskKey26 = Strings.decode("", "")
    val taskKey27 = Strings.decode("", "")

    val taskKey28 = Strings.decode("", "")
    val taskKey29 = Strings.decode("", "")


}
