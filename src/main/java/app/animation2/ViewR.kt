/*
 * Maps short names to the generated resources in CoreR so that custom views can read their
 * attributes under these names. Every member is a getter, so each read returns the CoreR value.
 * The IntArray members are attribute sets for obtainStyledAttributes, and the Int members are
 * indices into the typed array it returns.
 */
package app.animation2

import com.app.mobile.ui.core.R as CoreR

/**
 * The app's resources under the short names some custom views read (DashedDividerView, FontTextView,
 * StripedProgressView): each name is the generated one beside it.
 */
object ViewR {
    /**
     * Each index belongs to the array at the head of its group. Reading it from another group's
     * typed array returns the wrong attribute.
     */
    object styleable {
        // DashedDividerView
        val Aa9534aaaaA: IntArray get() = CoreR.styleable.DashedDividerView
        val Aa9aAa11aa: Int get() = CoreR.styleable.DashedDividerView_dashLength
        val AaAa9a773aa: Int get() = CoreR.styleable.DashedDividerView_dashGap
        val AaaA754aa9a: Int get() = CoreR.styleable.DashedDividerView_dashThickness
        val Aaaa65A9aa: Int get() = CoreR.styleable.DashedDividerView_dashColor
        val AgA869ggg9g: Int get() = CoreR.styleable.DashedDividerView_dashOrientation

        // FontTextView
        val Aj532A9jjjj: IntArray get() = CoreR.styleable.FontTextView
        val Ajj134Ajj9j: Int get() = CoreR.styleable.FontTextView_customFont
        val Aj9Ajjj271j: Int get() = CoreR.styleable.FontTextView_font

        // StripedProgressView
        val A228pAp9ppp: IntArray get() = CoreR.styleable.StripedProgressView
        val A9A201ggggg: Int get() = CoreR.styleable.StripedProgressView_stripedProgress
        val A874j9jjjAj: Int get() = CoreR.styleable.StripedProgressView_stripedMax
        val A746yAyyyy9: Int get() = CoreR.styleable.StripedProgressView_stripedCornerRadius
        val A9mmmm415Am: Int get() = CoreR.styleable.StripedProgressView_stripeWidth
        val A9mmmAmm751: Int get() = CoreR.styleable.StripedProgressView_stripeSkew
        val A9ppppA898p: Int get() = CoreR.styleable.StripedProgressView_stripeInset
        val A569aaAa9aa: Int get() = CoreR.styleable.StripedProgressView_stripeAutoStart
        val A557gggA9gg: Int get() = CoreR.styleable.StripedProgressView_stripeDuration
        val A9Axx4xxx: Int get() = CoreR.styleable.StripedProgressView_stripeEvenColor
        val A9l313lllAl: Int get() = CoreR.styleable.StripedProgressView_stripeOddColor
    }

    /**
     * This A746yAyyyy9 is a separate member from the styleable one of the same name, and it maps
     * to a dimension resource.
     */
    object dimen {
        val A746yAyyyy9: Int get() = CoreR.dimen.A746yAyyyy9
    }
}
