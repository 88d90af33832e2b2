package app.reward

// Reward tables of the draw screens
object EventTypes {
    object Rewards {
        // Coins a user has earned for [completedTasks] finished tasks (no table in the code: one task, one step of 100)
        fun getReward(completedTasks: Int): Int = completedTasks.coerceAtLeast(0) * 100
    }
}
