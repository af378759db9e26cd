package alook.browser.base;

public final class R {
    private R() {
    }
}
