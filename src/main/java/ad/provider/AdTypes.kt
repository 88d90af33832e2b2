/*
 * Declares an empty class with an empty nested Holder class; neither one has any members or
 * behavior.
 */
package ad.provider

class AdTypes {
    class Holder {
    }
}
