package app.userscript;

/**
 * Dismisses the menu once its lifecycle owner reaches ON_STOP. All other events are ignored.
 */
public final class StopLifecycleObserver implements androidx.lifecycle.e_2 {
    public final UserScriptMenu owner;

    public StopLifecycleObserver(UserScriptMenu userScriptMenu) {
        this.owner = userScriptMenu;
    }

    @Override // androidx.lifecycle.e_2
    public final void d(androidx.lifecycle.g_2 source, androidx.lifecycle.d_2.b_2 event) {
        UserScriptMenu userScriptMenu = this.owner;
        x9.g_2.e(userScriptMenu, "this$0");
        if (event == androidx.lifecycle.d_2.b_2.ON_STOP) {
            userScriptMenu.dismiss();
        }
    }
}
