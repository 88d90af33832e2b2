package app.address.ui

data class TrainTicket(
    var startStation: String,
    var endStation: String,
    var price: String,
    var time: String,
    var date: String,
    var type: String
) {
    // Keeps the original bean name in the string form
    override fun toString(): String {
        return "TjBean(startStation=$startStation, endStation=$endStation, price=$price, time=$time, date=$date, type=$type)"
    }
}
