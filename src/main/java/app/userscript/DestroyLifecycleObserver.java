package app.userscript;

/**
 * Cancels the install controller when its lifecycle owner stops or is destroyed. Since both events
 * call it, cancel may run twice.
 */
public final class DestroyLifecycleObserver implements androidx.lifecycle.e_2 {
    public final UserscriptInstallController owner;

    public DestroyLifecycleObserver(UserscriptInstallController userscriptInstallController) {
        this.owner = userscriptInstallController;
    }

    @Override // androidx.lifecycle.e_2
    public final void d(androidx.lifecycle.g_2 source, androidx.lifecycle.d_2.b_2 event) {
        UserscriptInstallController userscriptInstallController = this.owner;
        x9.g_2.e(userscriptInstallController, "this$0");
        if (event == androidx.lifecycle.d_2.b_2.ON_STOP || event == androidx.lifecycle.d_2.b_2.ON_DESTROY) {
            userscriptInstallController.cancel();
        }
    }
}
