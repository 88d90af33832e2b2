package app.solnerel

// The player screen reads its item from the intent's JSON in this form
fun String?.parseSolneRel(): SolneRel? = parseSolneRel(this)
