/*
 * Builds fixed lists of home-screen beans and exposes a stored boolean flag through AppSettings.
 * The lists are filled once per instance as it is constructed, and each entry's text comes from a
 * decode call. readFlag and clearFlag share prefKey, so readFlag returns true until clearFlag has
 * written false under the same key.
 */
package app.catalog

import android.app.Application
import app.ad.track.StringHelper.decode
import app.settings.AppSettings
import app.base.AppResourceViewModel
import app.flight.TrainHomeBcBean
import app.flight.TrainHomeBean
import app.flight.TrainHomeBean2

/**
 * Every list field is a public mutable ArrayList. Any caller that adds, removes or reorders
 * entries changes what later readers of the same instance see.
 */
class ConfigViewModel(application: Application) : AppResourceViewModel(application) {
    /**
     * This is the only key that readFlag and clearFlag use. If it changes, an earlier stored false
     * is no longer found, and readFlag falls back to true.
     */
    private val prefKey: String = decode("", "")

    /**
     * Holds four TrainHomeBcBean entries, each built from four decoded arguments, kept in the
     * order they are written here.
     */
    val epsilonItems =
            arrayListOf(
                TrainHomeBcBean(decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBcBean(decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBcBean(decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBcBean(decode("", ""), decode("", ""), decode("", ""), decode("", "")),
            )

    /**
     * Holds six TrainHomeBean entries. The fourth entry passes a literal empty string as its fifth
     * argument instead of a decode result.
     */
    val alphaItems =
            arrayListOf(
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), "", decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
            )

    /**
     * Has the same shape as alphaItems, including the literal empty fifth argument in the fourth
     * entry.
     */
    val betaItems =
            arrayListOf(
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), "", decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")),
                )

    /**
     * In each of these four entries, the fourth and fifth arguments are literal empty strings.
     */
    val gammaItems =
            arrayListOf(
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), "", "", decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), "", "", decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), "", "", decode("", "")),
                TrainHomeBean(decode("", ""), decode("", ""), decode("", ""), "", "", decode("", ""))
    )

    /**
     * Holds four TrainHomeBean2 entries, each built from three decoded arguments.
     */
    val deltaItems =
            arrayListOf(
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
            )

    /**
     * Has the same shape as deltaItems: four entries with three decoded arguments each.
     */
    val zetaItems =
            arrayListOf(
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", "")),
                TrainHomeBean2(decode("", ""), decode("", ""), decode("", ""))
            )

    /**
     * 读取标记，默认值为 true
     */
    fun readFlag(): Boolean {
        // Returns true when nothing is stored under prefKey and false after clearFlag. Nothing
        // shown here writes true back.
        return AppSettings.getInstance().getBoolean(prefKey, true)
    }

    /**
     * 将标记置为 false
     */
    fun clearFlag() {
        // Writing false is idempotent, so calling this twice leaves the same state as calling it
        // once.
        AppSettings.getInstance().putBoolean(prefKey, false)
    }


    /**
     * These tags are evaluated once, when the companion is first accessed, and all instances share
     * them.
     */
    companion object {

        val TAG_PRIMARY = decode("", "")
        val TAG_SECONDARY = decode("", "")
        val TAG_TERTIARY = decode("", "")
        val TAG_FALLBACK = decode("", "")
    }

}
