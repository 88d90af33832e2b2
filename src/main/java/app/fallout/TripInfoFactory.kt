/*
 * Creates a new LetterIndexFragment each time it is invoked.
 */
package app.fallout

import app.mapnav.LetterIndexFragment

internal class TripInfoFactory : () -> LetterIndexFragment {
    override fun invoke(): LetterIndexFragment = LetterIndexFragment()
}
