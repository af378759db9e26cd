/*
 * Click handler that switches on kind. Kind 0 forwards the clicked view to a one-argument
 * function. Kind 1 makes the held BrowserTab the selected tab. Any other kind treats the payload
 * as a DlnaFragment and shows its help alert. In the help case the main activity's video
 * controller, if there is one, is faded out before the alert is built, and that same view (or
 * null) goes to DlnaAlertConfigurer along with the fragment.
 */
package alook.browser;

import android.view.View;
import android.view.ViewPropertyAnimator;

import alook.browser.video.VideoPlayerView;
import dlna.DlnaAlertConfigurer;
import dlna.DlnaFragment;
import tabs.BrowserTab;
import tabs.TabManager;
import app.ui.DialogsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;

    public MultiClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Function1 tmp0 = (Function1) payload;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                tmp0.invoke(view);
                return;
            }
            case 1: {
                BrowserTab tab = (BrowserTab) payload;
                Intrinsics.checkNotNullParameter(tab, "$tab");
                TabManager tabManager = TabManager.INSTANCE;
                TabManager.selectTab(tab);
                return;
            }
            default: {
                DlnaFragment owner = (DlnaFragment) payload;
                boolean serverStarted = DlnaFragment.serverStarted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                BrowserActivity mainActivity = AppUtils.mainActivity;
                VideoPlayerView video;
                // AppUtils.mainActivity may be null, and then the video handed to the configurer
                // below is null too.
                if (mainActivity != null) {
                    video = mainActivity.videoController;
                } else {
                    video = null;
                }
                if (video != null) {
                    // Fades the controller to fully transparent over 300 ms. Each step of the
                    // chain is null-checked, and a null result skips the rest, leaving the view as
                    // it was.
                    ViewPropertyAnimator animator = video.animate();
                    if (animator != null) {
                        ViewPropertyAnimator animator1 = animator.alpha(0.0F);
                        if (animator1 != null) {
                            ViewPropertyAnimator animator2 = animator1.setDuration(300L);
                            if (animator2 != null) {
                                animator2.start();
                            }
                        }
                    }
                }
                String helpText = owner.helpText;
                DlnaAlertConfigurer configurer = new DlnaAlertConfigurer(video, owner);
                // The alert gets the fragment's host context, its helpText as the message, a fixed
                // title and the configurer.
                DialogsKt.showAlert(owner.getHostContext(), helpText, "DLNA常见问题", configurer);
                return;
            }
        }
    }
}
