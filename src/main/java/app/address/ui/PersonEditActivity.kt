/*
 * Builds a new plan from a text field and an editable list of names, then appends it to the plans
 * held by the view model and closes the screen. Rows live in the adapter: selecting one removes
 * it, and clearing adds an empty row. Saving reads those rows and the text field, drops empty
 * names, and stores the combined list.
 */
package app.address.ui

import androidx.activity.viewModels
import app.ad.track.Strings
import app.ad.track.StringHelper
import EllaVio.EventReporter
import app.base.BaseActivity
import app.binding2.TodoBinding
import app.permission.ToastUtil
import app.util.StatusBarHelper
import app.address.ui.PersonAdapter as PackageNameAdapter
import app.address.ui.NameItem as AdEntry
import app.address.ui.PowerBean as PersonItem
import app.address.ui.PowerBeanListData as TodoPlan

class PersonEditActivity : BaseActivity() {
    override fun getScreenName(): String = StringHelper.decode("", "")

    override val binding by lazy { TodoBinding.inflate(layoutInflater) }
    override val viewModel by viewModels<PlanViewModel>()

    override fun initViews() {
        StatusBarHelper.setLightStatusBar(this, true)
        binding.backIcon.setOnClickListener { onCancelClick() }
        binding.todoList.adapter = adapter
        // The rows start from persons, which holds one empty entry, so the list opens with one row
        // to fill in.
        adapter.addItems(persons)
        adapter.listener = (object : PackageNameAdapter.SelectionListener {
            override fun onItemSelected(pos: Int) {
                // The row is removed by position, and the whole list is then redrawn.
                adapter.items.removeAt(pos)
                adapter.notifyDataSetChanged()
            }

            override fun onClearSelected() {
                // An empty row is added only when every row has a name; for example, rows "Ann"
                // and "" show the toast instead.
                if (hasAnyNameEmpty(adapter.items)) {
                    ToastUtil.showText(StringHelper.decode("", ""))
                } else {
                    adapter.items.add(AdEntry(""))
                    adapter.notifyDataSetChanged()
                }
            }
        })
        binding.diaryNoteButton.setOnClickListener { onSaveClick() }
    }

    var persons = arrayListOf(AdEntry(""))
    val adapter by lazy { PackageNameAdapter(this) }

    private fun onCancelClick() = finish()

    private fun onSaveClick() {
        val isPeopleEmpty = areAllNamesEmpty(adapter.items)
        // Saving needs plan text and at least one named row, so rows "" and "" are refused even
        // when text is present.
        if (binding.planEditText.text.isNotEmpty() && !isPeopleEmpty) {
            val planText = binding.planEditText.text.toString()
            val members = ArrayList<PersonItem>()
            for (entry in adapter.items) {
                if (entry.name.isNotEmpty()) {
                    // Each kept member starts with false as its second value.
                    members.add(PersonItem(entry.name, false))
                }
            }
            val plan = TodoPlan(planText, members)
            val plans = ArrayList<TodoPlan>()
            // The stored plans are copied first and the new plan goes last, so saveTodoList
            // receives the whole list.
            plans.addAll(viewModel.loadTodoList())
            plans.add(plan)
            viewModel.saveTodoList(plans)
            EventReporter.logEvent(StringHelper.decode("", ""))
            onCancelClick()
        } else {
            ToastUtil.showText(StringHelper.decode("", ""))
        }
    }

    /**
     * An empty list returns true here, so saving with no rows is refused.
     */
    fun areAllNamesEmpty(personList: List<AdEntry>): Boolean {
        return personList.all { it.name.isEmpty() }
    }

    /**
     * An empty list returns false here, so a row can always be added when none remain.
     */
    fun hasAnyNameEmpty(personList: List<AdEntry>): Boolean {
        return personList.any { it.name.isEmpty() }
    }
}
