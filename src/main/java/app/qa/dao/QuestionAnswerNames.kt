package app.qa.dao

// The quiz shows the question whose id is the pass count
fun QuestionAnswerDao.queryByPassCount(passCount: Int): List<QuestionAnswer> = findById(passCount)
