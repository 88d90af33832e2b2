/*
 * Maps an integer from 0 to 999999 to a short code and back. encode scrambles the number with an
 * affine map modulo PRIME_MODULUS and scales the result into CODE_SPACE. It then writes that value
 * in mixed radix as digit, letter, digit, a dot, letter, digit and letter, taken from the
 * character tables. decode parses the same shape, rebuilds the mixed-radix value, rounds it back
 * to the scrambled value and undoes the affine map with a modular inverse. Both directions share
 * the weight and base constants, so these must change together.
 */
package app.account

import app.ad.track.StringHelper

/** The hidden device code of the version name: a number 0..999999 scrambled into digit/letter form and back. */
object CodeCodec {

const val PRIME_MODULUS = 1000003

const val SCRAMBLE_MULTIPLIER = 123457     // 混淆用的乘法因子 (需与 p 互质)

const val SCRAMBLE_OFFSET = 987653        // 混淆用的加法偏移

const val LETTER_BASE_A = 26L // 字母进制

const val DIGIT_BASE_A = 10L  // 数字进制2

const val LETTER_BASE_B = 26L // 字母进制

const val DIGIT_BASE_B = 10L  // 数字进制2

const val LETTER_BASE_C = 26L // 字母进制

const val DIGIT_BASE_C = 10L  // 数字进制2

// 数字和字母集合

val DIGITS = StringHelper.decode("", "")

val LETTERS = StringHelper.decode("", "")

val LETTER_ALT = StringHelper.decode("", "")

// ---------- 权重由低位到高位自动生成，无需手动修改 ----------

val UNIT_WEIGHT = 1L

/**
 * The weights are running products from the last character up: 1, 26, 260, 6760, 67600 and
 * 1757600, which makes CODE_SPACE 17576000.
 */
val DIGIT_WEIGHT = UNIT_WEIGHT * LETTER_BASE_C

val LETTER_WEIGHT = DIGIT_WEIGHT * DIGIT_BASE_C

val SECOND_DIGIT_WEIGHT = LETTER_WEIGHT * LETTER_BASE_B

val SECOND_LETTER_WEIGHT = SECOND_DIGIT_WEIGHT * DIGIT_BASE_B

val FIRST_DIGIT_WEIGHT = SECOND_LETTER_WEIGHT * LETTER_BASE_A

// 编码空间上限
const val CODE_SPACE = DIGIT_BASE_A * LETTER_BASE_A * DIGIT_BASE_B * LETTER_BASE_B * DIGIT_BASE_C * LETTER_BASE_C


fun decode(encryptedString: String): Int {
    val match = StringHelper.decode("", "").toRegex().matchEntire(encryptedString)
        ?: throw IllegalArgumentException("Invalid encrypted string format: $encryptedString")
    val (s1,s2,s3,s4,s5,s6) = match.destructured
    val d1 = s1.toInt()
    val l1 = LETTERS.indexOf(s2[0])
    val d2 = s3.toInt()
    val l2 = LETTER_ALT.indexOf(s4[0])
    val d3 = s5.toInt()
    val l3 = LETTERS.indexOf(s6[0])
    if (l1 == -1 || l2 == -1 || l3 == -1) {
        throw IllegalArgumentException(StringHelper.decode("", ""))
    }
    // This reverses encode's digit extraction, so a code that is all zeros except l3 = 17 rebuilds
    // to 17.
    val encryptedId = 0L +
            d1 * FIRST_DIGIT_WEIGHT +
            l1 * SECOND_LETTER_WEIGHT +
            d2 * SECOND_DIGIT_WEIGHT +
            l2 * LETTER_WEIGHT +
            d3 * DIGIT_WEIGHT +
            l3 * UNIT_WEIGHT
    // 将编码值按比例缩放回混淆空间（四舍五入）
    val modulus = PRIME_MODULUS.toLong()
    // This divides with rounding to undo encode's downscaling. A scrambled value of 1 was scaled
    // to 17, and (17*1000003 + 8788000) / 17576000 rounds back to 1.
    val twisted = (encryptedId * modulus + CODE_SPACE / 2) / CODE_SPACE
    // 逆混淆与逆模运算
    val inverse = SCRAMBLE_MULTIPLIER.toBigInteger().modInverse(modulus.toBigInteger()).toInt()
    val offset = SCRAMBLE_OFFSET.toLong()
    var diff = twisted - offset
    // A negative difference is raised by whole multiples of the modulus, which may overshoot, but
    // the later % modulus trims it; twisted = 1 gives -987652, plus 2000006 is 1012354, which
    // becomes 12351.
    if (diff < 0) {
        diff += ((offset - diff) / modulus + 1) * modulus
    }
    val number = (diff % modulus * inverse % modulus).toInt()
    // The scrambled space holds 1000003 values, so results from 1000000 to 1000002 match no valid
    // input.
    if (number < 0 || number >= 1_000_000) {
        throw IllegalArgumentException("Decrypted number out of original range: $number")
    }
    return number
}

/**
 * 加密 0~999999
 */
fun encode(number: Int): String {
    if (number < 0 || number >= 1_000_000) {
        throw IllegalArgumentException(StringHelper.decode("", ""))
    }
    // The arithmetic is done in Long because 999999 * 123457 overflows Int; for example, n = 1
    // gives 111107.
    val idScrambled = (number.toLong() * SCRAMBLE_MULTIPLIER + SCRAMBLE_OFFSET) % PRIME_MODULUS
    // The product is a Long because CODE_SPACE is a Long. The largest scrambled value, 1000002,
    // maps to 17575982, which is below CODE_SPACE, so d1 stays under 10.
    val encryptedId = idScrambled.toInt() * CODE_SPACE / PRIME_MODULUS
    val d1 = ((encryptedId / FIRST_DIGIT_WEIGHT) % DIGIT_BASE_A).toInt()
    val l1 = ((encryptedId % FIRST_DIGIT_WEIGHT / SECOND_LETTER_WEIGHT) % LETTER_BASE_A).toInt()
    val d2 = ((encryptedId % SECOND_LETTER_WEIGHT / SECOND_DIGIT_WEIGHT) % DIGIT_BASE_B).toInt()
    val l2 = ((encryptedId % SECOND_DIGIT_WEIGHT / LETTER_WEIGHT) % LETTER_BASE_B).toInt()
    val d3 = ((encryptedId % LETTER_WEIGHT / DIGIT_WEIGHT) % DIGIT_BASE_C).toInt()
    val l3 = ((encryptedId % DIGIT_WEIGHT / UNIT_WEIGHT) % LETTER_BASE_C).toInt()
    // decode reads the digit groups with toInt, so a round trip works only if DIGITS[i] is the
    // character for i.
    return "${DIGITS[d1]}${LETTERS[l1]}${DIGITS[d2]}" +
            ".${LETTER_ALT[l2]}${DIGITS[d3]}${LETTERS[l3]}"
}

// 测试代码
fun runSelfTest() {
    println(StringHelper.decode("", ""))
    var allPass = true
    // 选取部分特殊值（边界、位密度多样值）
    val testNumbers = listOf(0, 1, 10, 25, 26, 99, 100, 999, 1000, 12345, 999999, 500000, 123456, 789012, 100000)
    for (num in testNumbers) {
        val enc = encode(num)
        val dec = decode(enc)
        println("$num$enc$dec")
        if (num != dec) {
            println("$num 不等于解密后的 $dec")
            allPass = false
        }
    }
    // 随机测试（覆盖更多组合）
    println(StringHelper.decode("", ""))
    // Runs 500000 random round trips and stops at the first mismatch.
    for (i in 0 until 500000) {
        val randomNum = (0..999999).random()
        val dec = decode(encode(randomNum))
        if (randomNum != dec) {
            println("$randomNum 不等于解密后的 $dec")
            allPass = false
            break
        }
    }

    if (allPass) {
        println(StringHelper.decode("", ""))
    } else {
        println(StringHelper.decode("", ""))
    }

    // 额外展示部分加密结果
    println(StringHelper.decode("", ""))
    println("${0} -> ${encode(0)}")
    println("${1} -> ${encode(1)}")
    println("${10} -> ${encode(10)}")
    println("${123} -> ${encode(123)}")
    println("" + encode(987654))
    println("" + encode(500000))
    println("" + encode(789012))
    println("" + encode(999999))
    println("" + encode(100000))
    println("" + encode(234567))
    println("" + encode(400000))
}

// 执行测试
fun main() {
    runSelfTest()
}
}
