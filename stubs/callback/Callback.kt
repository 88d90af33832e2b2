// A stand-in for the reporting SDK's result callback (not that SDK).
package callback

interface Callback {
    fun onSuccess()
    fun onFailure()
}
