package base

/** Told when the player submits an answer. */
interface AnswerListener<T> {
    fun onAnswerSubmitted(answer: T)
}
