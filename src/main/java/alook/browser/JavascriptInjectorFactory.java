/*
 * Groups three small factory methods: apply casts its argument to o4.k_2, b returns a one-element
 * array holding a new q4.y_2, and e builds a JavascriptInjectorImpl for the given WebContents.
 */
package alook.browser;

import org.chromium.content.browser.JavascriptInjectorImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

public final class JavascriptInjectorFactory implements z6.e_2, g4.n_2, WebContentsImpl.d_2 {

    @Override
    public Object apply(Object t) {
        return (o4.k_2) t;
    }

    /**
     * Throws ClassCastException for any non-null argument and returns normally only for null.
     */
    public static void requireNull(Object o) {
        if (o != null)
            throw new ClassCastException();

    }

    @Override
    public g4.j_2[] b() {
        return new g4.j_2[]{new q4.y_2()};
    }

    @Override
    public Object e(WebContents arg1) {
        return new JavascriptInjectorImpl(arg1);
    }
}
