/*
 * Runs before the browser on first launches: it seeds defaults once, then lets the user pick a
 * home page style. If a style flag is already set, onCreate forwards straight to BrowserActivity
 * without building any UI. Otherwise it sets up theme colors and hosts HomepageStyleFragment in a
 * frame. Picking a style saves it, sets the flag and shows an alert whose OK button opens the
 * browser. onResume may also show a privacy agreement dialog, whose buttons either tick the
 * fragment's agree checkbox or end the process.
 */
package alook.browser;

import app.ui.util.AppContext;
import app.ui.util.Dimens;
import app.ui.util.DarkModeManager;
import app.ui.util.ThemedActivity;

import alook.browser.settings.HomepageStyleFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.ThemeColors;

import app.rules.BrowserConfigManager;

import org.jetbrains.anko._FrameLayout;
import app.layout.UiContext;
import app.layout.ViewFactories;
import app.layout.ViewGroupFactories;
import app.layout.ViewStyler;

import app.ui.DialogsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.sites.SiteListFragment;

import app.settings.AppSettings;

import org.jetbrains.anko.internals.AnkoInternals;

public final class LauncherActivity extends ThemedActivity {
    /**
     * Set only when the style screen is built in onCreate. It stays null when onCreate forwards
     * straight to the browser, which onResume and onAgreeClicked check for.
     */
    public HomepageStyleFragment styleFragment;

    /**
     * The zero transitions, set after both the start and the finish, suppress the opening and
     * closing animations.
     */
    public final void openBrowser() {
        startActivity(AnkoInternals.createIntent(this, BrowserActivity.class, new Pair[0]));
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Agree only ticks the fragment's checkbox and does nothing when the fragment or checkbox is
     * missing.
     */
    public static final void onAgreeClicked(LauncherActivity launcherActivity, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(launcherActivity, "this$0");
        CompoundButton agreeCheckBox;
        HomepageStyleFragment homepageStyleFragment = launcherActivity.styleFragment;
        if (homepageStyleFragment != null) {
            agreeCheckBox = homepageStyleFragment.getAgreeCheckBox();
        } else {
            agreeCheckBox = null;
        }
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(true);
        }
    }

    /**
     * Disagree ends the whole process. The throw runs only if System.exit were to return.
     */
    public static final void onDisagreeClicked(DialogInterface dialogInterface, int i) {
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs once per install: the flag is set after the install version and bookmarks are
        // stored, so later launches skip this block.
        if (!AppContext.isFlagSet("haveBookmarkDefaultSite")) {
            BrowserConfigManager.setInstallVersion(AppContext.getAppVersion());
            SiteListFragment.Companion.addDefaultBookmarks();
            AppContext.setFlag("haveBookmarkDefaultSite");
        }
        if (AppContext.isFlagSet("selectHomeStyle")) {
            openBrowser();
            return;
        }
        AppContext.saveLastVersion(AppContext.getCurrentVersion());
        DarkModeManager.updateSystemNightMode(this);
        // Theme colors are set up before the frame and fragment are created.
        ThemeColors.initThemeColors(DarkModeManager.isDarkActive(), DarkModeManager.isSystemDark(), DarkModeManager.isPureBlackEnabled(), AppSettings.getToolbarColor(), AppSettings.getToolbarTextColor(), AppSettings.getAccentColor(), AppSettings.getBackgroundColor());
        setupStyleFrame();
        Function1<Context, _FrameLayout> frameFactory = ViewGroupFactories.INSTANCE.frameLayout();
        AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
        // The frame gets a fixed id, which is the container that the fragment replace call below
        // targets. The frame is added to the activity before that transaction is committed.
        View invoke = frameFactory.invoke(viewBuilder.wrapContextIfNeeded(this, 0));
        ((_FrameLayout) invoke).setId(R.id.home_style_frame_container);
        viewBuilder.addView(this, invoke);

        // Stores the chosen home style and asks the user to continue into the browser
        final class OnStyleSelected extends Lambda implements Function1 {
            OnStyleSelected() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onStyleSelected((Boolean) o);
                return Unit.INSTANCE;
            }

            /**
             * The flag is set before the alert is shown, so a relaunch goes straight to the
             * browser even if OK is never tapped.
             */
            public final void onStyleSelected(boolean z) {
                AppSettings.setNewLayout(z);
                AppContext.setFlag("selectHomeStyle");
                DialogsKt.showAlert(LauncherActivity.this, R.string.change_style_hint, R.string.hint,
                        new LauncherActivity$a$a(LauncherActivity.this));
            }
        }
        // Kept in the field so the agreement code can reach the fragment's checkbox.
        HomepageStyleFragment fragment = this.styleFragment = HomepageStyleFragment.Companion.create("", new OnStyleSelected());
        getSupportFragmentManager().beginTransaction().replace(R.id.home_style_frame_container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so while both conditions hold, returning to this activity shows
        // the dialog again.
        if (AppContext.isPrivacyAgreementRequired() && isAgreementPending()) {
            HomepageStyleFragment homepageStyleFragment = this.styleFragment;
            if (homepageStyleFragment == null) {
                return;
            }
            CompoundButton agreeCheckBox = homepageStyleFragment.getAgreeCheckBox();
            if (agreeCheckBox != null) {
                // The checkbox is cleared first, so only the Agree button ticks it again.
                agreeCheckBox.setChecked(false);
            }
            AlertDialog.Builder createAlertBuilder = DarkModeManager.createAlertBuilder$default(this, false, 2, null);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            createAlertBuilder.setCancelable(false);
            createAlertBuilder.setTitle(R.string.privacy_agreement);
            String stringRes = Dimens.getStringRes(R.string.privacy);
            String stringRes2 = Dimens.getStringRes(R.string.agreement);
            // The agreement label fills the first format argument and the privacy label the
            // second. The same two labels are then passed to applyPrivacyLink with the same text
            // and span.
            String string = getString(R.string.privacy_agreement_alert, stringRes2, stringRes);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.priva\u2026reementText, privacyText)");
            SpannableString spannableString = new SpannableString(string);
            homepageStyleFragment.applyPrivacyLink(stringRes2, string, spannableString, false);
            homepageStyleFragment.applyPrivacyLink(stringRes, string, spannableString, true);
            UiContext uiContext = UiContext.Companion.create$default(UiContext.Companion, this, false, 2, null);
            Function1<Context, _FrameLayout> frameFactory = ViewGroupFactories.INSTANCE.frameLayout();
            AnkoInternals viewBuilder = AnkoInternals.INSTANCE;
            View invoke = frameFactory.invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(uiContext), 0));
            _FrameLayout frameContainer = (_FrameLayout) invoke;
            View view = (View) ViewFactories.INSTANCE.textView().invoke(viewBuilder.wrapContextIfNeeded(viewBuilder.getContext(frameContainer), 0));
            TextView textView = (TextView) view;
            ViewStyler.applyTextColor(textView, ThemeColors.sliderTrackColor);
            textView.setText(spannableString);
            // LinkMovementMethod lets the user tap the spans set by applyPrivacyLink.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            int padding = Dimens.getDialogPadding();
            textView.setPadding(padding, padding, padding, padding);
            viewBuilder.addView(frameContainer, view);
            // The frame is attached through the UiContext built above, then set as the dialog's
            // content view.
            viewBuilder.addView(uiContext, invoke);
            createAlertBuilder.setView((FrameLayout) invoke);
            LauncherActivity launcherActivity = this;
            createAlertBuilder.setPositiveButton(R.string.agree,
                    (dialogInterface, i) -> onAgreeClicked(launcherActivity, dialogInterface, i));
            createAlertBuilder.setNegativeButton(R.string.disagree_and_exit,
                    (dialogInterface, i) -> onDisagreeClicked(dialogInterface, i));
            createAlertBuilder.show();
        }
    }

    /**
     * Static bridge called by the restart alert's OK handler.
     */
    public static final void goToBrowser(LauncherActivity this$0) {
        this$0.openBrowser();
    }
}
