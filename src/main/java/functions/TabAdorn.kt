package functions

/** The badge a main-screen tab carries. */
enum class TabAdorn { NORMAL, HOT, NEW }
