package app.draw

/**
 * Pairs a user list with totals, defaulting to an empty list and TotalData(8, 128).
 */
data class PackData(
    var users: ArrayList<CashUser?>? = arrayListOf(),
    var totalData: TotalData? = TotalData(8, 128),
)
