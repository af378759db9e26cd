package alook.browser;

/**
 * Shows counter out of allCount on a progress HUD and creates the HUD on the first run.
 */
public final class ProgressUpdateTask implements Runnable {
    public final BrowserActivity activity;
    public final x9.l_2 counter;
    public final x9.l_2 allCount;

    public ProgressUpdateTask(BrowserActivity this$0, x9.l_2 counter, x9.l_2 allCount) {
        this.activity = this$0;
        this.counter = counter;
        this.allCount = allCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity this$0 = this.activity;
        x9.l_2 counter = this.counter;
        x9.l_2 allCount = this.allCount;
        x9.g_2.e(this$0, "this$0");
        x9.g_2.e(counter, "$counter");
        x9.g_2.e(allCount, "$allCount");
        // The HUD is built only once and kept on the activity, so later runs reuse it.
        if (this$0.progressHud == null) {
            com.kaopiz.kprogresshud.f_2 hud = new com.kaopiz.kprogresshud.f_2(this$0);
            hud.e(4);
            String string = this$0.getString(R.string.delete_expired_history_hint);
            hud.a.a(string);
            hud.b(new ProgressCancelListener(this$0));
            hud.f();
            this$0.progressHud = hud;
        }
        // The cast makes this a floating point division. For example, 3 of 12 gives 0.25, shown as
        // 25 and "25%".
        float progress = (float) counter.a / allCount.a;
        com.kaopiz.kprogresshud.f_2 progressHud = this$0.progressHud;
        if (progressHud != null) {
            progressHud.d((int) (100 * progress));
        }
        com.kaopiz.kprogresshud.f_2 progressHud2 = this$0.progressHud;
        if (progressHud2 != null) {
            progressHud2.c((int) (progress * 100) + "%");
        }
    }
}
