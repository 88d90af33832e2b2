package app.crossword

/** State of a level cell in the crossword's level list. */
enum class CellState {
    ANSWERED,
    CURRENT,
    UNANSWERED
}
