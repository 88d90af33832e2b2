package app.firsttask

/** A dialog of the novice first task: told when the home page comes back while it is shown. */
interface FirstTaskFragment {
    fun initViews2()
}
