package app.flop

/** Where a card's animation stands: waiting its turn to shake, to be flipped, at rest, or flipping. */
enum class FlopAnimStatus {
    STANDBY,
    FLOP,
    STILLNESS,
    RUNNING
}
