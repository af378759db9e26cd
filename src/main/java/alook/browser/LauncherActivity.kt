/*
 * Runs first-start work, then either goes straight to BrowserActivity or, on first use, asks for a
 * homepage style and agreement to the privacy terms. onCreate sets homeStyleFragment only on the
 * style-selection path, and onResume reads it. So the privacy dialog appears only over that
 * fragment, not when the launcher forwards straight on.
 */
package alook.browser

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import androidx.fragment.app.commit
import app.config.ConfigLoader
import app.home.NavigatorFragment
import logging.ErrorLogger
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import app.settings.actions.BrowserPrefs
import app.settings.actions.HomepageStyleFragment
import theme.ThemeColors
import app.ui.DialogCallbackClickListener

class LauncherActivity : BaseActivity() {

    /**
     * Set in onCreate only when no home style has been chosen yet. It stays null otherwise, which
     * makes onResume skip the privacy dialog.
     */
    var homeStyleFragment: HomepageStyleFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One-time setup, guarded by haveBookmarkDefaultSite: it records the install version and
        // adds the default sites. The flag is written last, so a crash before it repeats the
        // setup.
        if (!getDefaultPrefs().getBoolean("haveBookmarkDefaultSite", false)) {
            ConfigLoader.installVersion = getVersionName()
            putString("installVersion", ConfigLoader.installVersion)
            NavigatorFragment.DefaultSites.addDefaultSites()
            putBoolean("haveBookmarkDefaultSite", true)
        }
        // Once a style has been chosen, the launcher forwards at once. Transitions are turned off
        // both before and after finish so nothing visibly animates.
        if (getDefaultPrefs().getBoolean("selectHomeStyle", false)) {
            startActivity(
                intentFor<BrowserActivity>()
            )
            overridePendingTransition(0, 0)
            finish()
            overridePendingTransition(0, 0)
        } else {
            // The screen mode and theme colours are applied before any view is built, so the
            // fragment's views use them.
            val configuration = resources.configuration
            setScreenMode(isTablet(configuration))
            updateSystemDarkFlag(this)
            ThemeColors.applyTheme(
                isNightMode,
                isSystemDark,
                darkPureBlack,
                BrowserPrefs.wallpaperFile != null,
                BrowserPrefs.whiteIconTextForWallpaper,
                BrowserPrefs.searchAtBottomDefault,
                getBoolean2(
                    "showLogo", !darkMode
                )
            )
            applyStatusBarColor()
            frameLayout {
                id = R.id.home_style_frame_container
            }
            val transitionFragment = HomepageStyleFragment().also {
                it.title = ""
                // On a style choice, it stores the layout and sets selectHomeStyle so later
                // launches skip this screen. It then shows a hint dialog whose OK button runs
                // LaunchBrowserAction. An exception from show is logged instead of crashing.
                it.resultListener = { isNewLayout ->
                    putBoolean("isNewLayout", isNewLayout)
                    setScreenMode(isTablet(resources.configuration))
                    putBoolean("selectHomeStyle", true)
                    val builder = createAlertBuilder(
                        this@LauncherActivity, false
                    ).apply {
                        setTitle(R.string.hint)
                        setMessage(R.string.change_style_hint)
                        setPositiveButton(android.R.string.ok, DialogCallbackClickListener {
                            LaunchBrowserAction(
                                this@LauncherActivity
                            )(it as android.content.DialogInterface)
                        })
                    }
                    try {
                        builder.show()
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }
            }
            homeStyleFragment = transitionFragment
            supportFragmentManager.commit {
                add(
                    R.id.home_style_frame_container,
                    transitionFragment
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog appears only on the first resume, when showPrivacyAgreement is set.
        if (!showPrivacyAgreement || !isFirstResume) {
            return
        }
        val transitionFragment = homeStyleFragment ?: return
        // The fragment's privacy box is cleared while the dialog is up.
        transitionFragment.privacyCheckBox?.isChecked = false
        val alertBuilder = createAlertBuilder(this, true).also { it.setCancelable(false) }

        alertBuilder.setTitle(R.string.privacy_agreement)

        val privacy = getStringRes(R.string.privacy)
        val agreement = getStringRes(R.string.agreement)
        // The message has the agreement and privacy names formatted in. linkPrivacyText is then
        // called once per name, each on the same SpannableString, to turn that name in the message
        // into a link.
        val agreementText = getString(R.string.privacy_agreement_alert, agreement, privacy)
        val ssb = SpannableString(agreementText)

        transitionFragment.linkPrivacyText(agreement, agreementText, ssb, false)

        transitionFragment.linkPrivacyText(privacy, agreementText, ssb, true)

        val view = AnkoContext.create(this).frameLayout {
            textView {
                setTextColor(ThemeColors.dividerColor)
                text = ssb
                movementMethod = LinkMovementMethod.getInstance()
                padding = Dimens.SIZE_16DP
            }
        }
        alertBuilder.setView(view)

        // The dialog cannot be cancelled, so the user must agree or exit. Agreeing turns on
        // analytics and crash reporting.
        alertBuilder.setPositiveButton(
            R.string.agree
        ) { _, _ ->
            BrowserPrefs.enableAnalyticsCrash = true
        }.setNegativeButton(
            R.string.disagree_and_exit, DisagreeAndExitListener()
        )
        alertBuilder.show()
    }

    companion object {
        @JvmField
        val defaultFlags: Int = 0
    }
}
