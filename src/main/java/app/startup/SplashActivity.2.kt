package app.startup

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads.AdEventDispatcher
import app.base.ActivityTracker
import app.binding2.LauncherBinding
import app.shortcut.ShortcutHelper
import device.integrity.BuildInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import neo.android.ctscroge.tjb.main.MainActivity

abstract class SplashActivity : AppCompatActivity() {

    open fun enforceSecurityChecks() {}

    open fun getScreenName(): String = ""

    protected open val target: String?
        get() = intent.getStringExtra(StringHelper.decode("", ""))

    protected open val splashState: SharedFlow<Boolean?>
        get() = viewModel.splashState

    private val binding: LauncherBinding by lazy { LauncherBinding.inflate(layoutInflater) }

    private val viewModel: SplashViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        if (getScreenName().isNotEmpty()) {
            enforceSecurityChecks()
        }

        lifecycleScope.launch {
            splashState.collect {
                if (it == true) redirectToTaskStack()
            }
        }
    }

    private fun redirectToTaskStack() {
        val context = this
        lifecycleScope.launch {
            AdEventDispatcher.instance.flush()
            if (!BuildInfo.isEmulator()) delay(300)
            val builder = TaskStackBuilder.create(context)
            if (ActivityTracker.getInstanceLazy()
                    .trackedCount <= 1 || target == StringHelper.decode("", "")
            ) {
                builder.addNextIntent(
                    Intent(
                        context,
                        MainActivity::class.java
                    ).apply {
                        if (target == StringHelper.decode("", "")) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        this.putExtra(
                            StringHelper.decode("", ""),
                            target
                        )
                    }
                )
            }
            if (target?.startsWith(
                    StringHelper.decode(
                        "",
                        ""
                    )
                ) == true && target != StringHelper.decode("", "")
            )
                builder.addNextIntent(
                    ShortcutHelper.createLaunchIntent(
                        context,
                        target!!.removePrefix(
                            StringHelper.decode(
                                "",
                                ""
                            )
                        ), StringHelper.decode(
                            "",
                            ""
                        )
                    )
                )
            if (builder.intents.isNotEmpty())
                try {
                    // This is the code which leads us to MainActivity
                    // Please note that this code will start that activity
                    // and the activities in it's task stack accordingly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        builder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_IMMUTABLE
                        ).send()
                    } else {
                        builder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_ONE_SHOT
                        ).send()
                    }

                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            finish()
        }
    }
}
