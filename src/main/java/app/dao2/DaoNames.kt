package app.dao2

// The names the crossword's view model reads the idiom and word banks by
fun IdiomDao.findById(id: Int): List<Idiom> = findIdiomsById(id)

fun WordDao.findWords(id: Int): List<String> = findWordById(id)

val Idiom.firstWord: String get() = first

val Idiom.secondWord: String get() = second
