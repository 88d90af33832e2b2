package ad.interstitial

/** Bus message: leave the task after the reward dialog. */
class ExitTask
