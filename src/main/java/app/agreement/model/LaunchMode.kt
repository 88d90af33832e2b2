package app.agreement.model

/** The launch states of the splash (SplashViewModel.stateFlow, handled by app.startup.EventCollector). */
enum class LaunchMode {
    /** a returning user: the agreement was accepted before */
    Default,
    /** the agreement has just been accepted */
    Alternate,
    /** the user leaves without accepting */
    Secondary,
    /** a new user: show the agreement */
    Tertiary,
    /** the agreement was refused: show the retention dialog */
    Quaternary
}
