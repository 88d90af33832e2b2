/*
 * Shows a grid of seven function cards and sends a click to a screen chosen by the card's alias.
 * initViews gives the adapter the list from functions(); the adapter then calls onFuncClick with
 * the tapped card's alias, which starts an activity or opens a fragment inside
 * FragmentHostActivity. The companion's aliases tie the two together, so a card whose alias has no
 * branch in onFuncClick does nothing.
 */
package app.ads4

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.callback.ItemListFragment
import app.databinding.HomeFuncBinding
import com.app.mob.ui.solnerel.SolneRelActivity
import com.app.mobile.ui.core.FragmentHostActivity
import com.app.mobile.ui.flop.FlopActivity
import com.app.mobile.ui.qa.QuizFragment
import com.dravorio.mobile.ui.crossword.CrosswordFragment
import com.mireto.mobile.ui.pwheel.WheelFragment
import neo.android.ctscroge.tjb.R

/**
 * The home page's function grid (HomeFuncAdapter): each card opens one of the games and content screens; the
 * home base (BaseBindingFragment) adds the home page's bus messages, among them the novice award.
 */
class HomeFuncFragment : BaseBindingFragment<HomeFuncBinding>(), OnFuncClickListener {

    /**
     * Lazy so that requireContext runs only after the fragment is attached, at the first use in
     * initViews.
     */
    private val adapter by lazy { HomeFuncAdapter(requireContext(), this) }

    override fun getScreenName(): String = "home_func"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeFuncBinding.inflate(inflater, container, false)

    override fun initViews() {
        super.initViews()
        binding.funcList.adapter = adapter
        // A fresh list is built on each initViews call, so the cards always use the current string
        // resources.
        adapter.updateItems(functions(), true)
    }

    /**
     * Crossword, chat and novice pass gm_func_hot as the third argument, and the others pass 0.
     * The last argument is a colour parsed from an #AARRGGBB string, where FF means opaque.
     */
    private fun functions() = listOf(
        HomeFuncData(FUNC_CROSSWORD, R.drawable.gm_func_crossword, R.drawable.gm_func_hot, getString(R.string.home_func_crossword), getString(R.string.home_func_crossword_desc), Color.parseColor("#FFFFF3E0")),
        HomeFuncData(FUNC_FLOP, R.drawable.gm_func_flop, 0, getString(R.string.home_func_flop), getString(R.string.home_func_flop_desc), Color.parseColor("#FFEDE7F6")),
        HomeFuncData(FUNC_WHEEL, R.drawable.gm_func_wheel, 0, getString(R.string.home_func_wheel), getString(R.string.home_func_wheel_desc), Color.parseColor("#FFFFEBEE")),
        HomeFuncData(FUNC_QUIZ, R.drawable.gm_func_quiz, 0, getString(R.string.home_func_quiz), getString(R.string.home_func_quiz_desc), Color.parseColor("#FFE3F2FD")),
        HomeFuncData(FUNC_CHAT, R.drawable.gm_func_chat, R.drawable.gm_func_hot, getString(R.string.home_func_chat), getString(R.string.home_func_chat_desc), Color.parseColor("#FFE8F5E9")),
        HomeFuncData(FUNC_SLEEP, R.drawable.gm_func_sleep, 0, getString(R.string.home_func_sleep), getString(R.string.home_func_sleep_desc), Color.parseColor("#FFE8EAF6")),
        HomeFuncData(FUNC_NOVICE, R.drawable.gm_func_novice, R.drawable.gm_func_hot, getString(R.string.home_func_novice), getString(R.string.home_func_novice_desc), Color.parseColor("#FFFFF8E1")),
    )

    override fun onFuncClick(funcAlias: String) {
        val context = requireContext()
        // The when has no else branch, so an alias outside the seven constants is silently
        // ignored.
        when (funcAlias) {
            FUNC_CROSSWORD -> openFragment(CrosswordFragment::class.java)
            FUNC_FLOP -> startActivity(Intent(context, FlopActivity::class.java))
            FUNC_WHEEL -> openFragment(WheelFragment::class.java)
            FUNC_QUIZ -> openFragment(QuizFragment::class.java)
            FUNC_CHAT -> openFragment(ItemListFragment::class.java)
            FUNC_SLEEP -> startActivity(Intent(context, SolneRelActivity::class.java))
            // Novice opens no host screen here; it runs openBriveLin from the base class instead.
            FUNC_NOVICE -> openBriveLin()
        }
    }

    // The host keeps the fragment's class and its title under one extra, so the title it gets is the class name
    private fun openFragment(fragmentClass: Class<*>) =
        FragmentHostActivity.start(requireContext(), fragmentClass, fragmentClass.name)

    companion object {
        const val FUNC_CROSSWORD = "crossword"
        const val FUNC_FLOP = "flop"
        const val FUNC_WHEEL = "wheel"
        const val FUNC_QUIZ = "quiz"
        const val FUNC_CHAT = "chat"
        const val FUNC_SLEEP = "sleep"
        const val FUNC_NOVICE = "novice"
    }
}
