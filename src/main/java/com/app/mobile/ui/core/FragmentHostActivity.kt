/*
 * Shows any fragment inside one generic activity. start() puts a fragment class name and a title
 * into the intent, and initViews() creates that class by reflection and places it in the
 * container. The title doubles as the screen name.
 */
package com.app.mobile.ui.core

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.base.AppResourceViewModel
import app.base.BaseActivity
import databinding.LayoutBinding
import app.ad.track.StringHelper

class FragmentHostActivity : BaseActivity() {

    private val viewModelLazy by viewModels<AppResourceViewModel>()

    val titleLazy by lazy {
        intent.getStringExtra(StringHelper.decode("", ""))
    }
    
    val fragmentClassLazy by lazy {
        intent.getStringExtra(StringHelper.decode("", ""))
    }

    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LayoutBinding.inflate(layoutInflater) }
    override val viewModel: AppResourceViewModel get() = viewModelLazy
    /**
     * Falls back to a decoded default name when the intent has no title extra.
     */
    override fun getScreenName(): String = titleLazy ?: StringHelper.decode("", "")

    // Instantiates the fragment class named in the intent and shows it in the container.
    override fun initViews() {
        try {
            // If the class name is missing, the cast of null fails. That failure, like a class
            // without a public no-argument constructor, is caught below and leaves the container
            // empty.
            val fragment = fragmentClassLazy?.let { Class.forName(it).newInstance() } as Fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * fragmentName becomes the title and the screen name.
         */
        fun start(context: Context, fragmentClass: Class<*>, fragmentName: String) {
            val intent = Intent(context, FragmentHostActivity::class.java)
            intent.putExtra(StringHelper.decode("", ""), fragmentClass.name)
            intent.putExtra(StringHelper.decode("", ""), fragmentName)
            context.startActivity(intent)
        }
    }
}
