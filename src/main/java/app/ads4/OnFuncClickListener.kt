/*
 * Callback that receives the alias of a tapped card from HomeFuncAdapter.
 */
package app.ads4

interface OnFuncClickListener {

    fun onFuncClick(funcAlias: String)
}
