/*
 * Holds one battery snapshot. Its derived values scale four fixed targets by capacity relative to
 * 3000 and compare them with capacity times current divided by 100.
 */
package battery

class BatteryInfo(
    var health: Int,
    var temperature: Float,
    var voltage: Int,
    var capacity: Double,
    var total: Int,
    var current: Int,
    var status: Int
) {

    val capacityFactor: Float get() = capacity.toFloat() / 3000f
    /**
     * Example: capacity 4000 and current 50 give 2000.
     */
    val currentPercent: Float get() = capacity.toFloat() / 100 * current
    val targetA: Float get() = capacityFactor * 400
    /**
     * Capacity cancels out, so this equals current × 30 / 400; current 50 gives 3.75.
     */
    val targetRatioA: Float get() = currentPercent / targetA
    val targetB: Float get() = capacityFactor * 250
    val statusRatio: Float get() = currentPercent / targetB
    val targetC: Float get() = capacityFactor * 320
    val targetRatioC: Float get() = currentPercent / targetC
    val targetD: Float get() = capacityFactor * 350
    val targetRatioD: Float get() = currentPercent / targetD
}
