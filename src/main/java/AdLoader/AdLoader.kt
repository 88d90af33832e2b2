package AdLoader

// The ad loader as WithdrawDialogFragment names it (AdLoader.X): see app.ads3.
typealias AdSlotManager = app.ads3.AdSlotManager
typealias AdLoadCallback = app.ads3.AdLoadCallback
