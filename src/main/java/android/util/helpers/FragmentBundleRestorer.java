package android.util.helpers;

import android.os.Bundle;

import com.umeng.commonsdk.debug.UMLogUtils;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

import z3.h1_2;
import z3.l1_2;
import androidx.fragment.app.Fragment;

/** Restores h1_2 state from a bundle, parses compaction names and creates yb.c0_2 for web contents. */
public final class FragmentBundleRestorer implements u5.q_2.a_2, WebContentsImpl.d_2, z3.g_2.a_2 {

    public FragmentBundleRestorer() {
    }

    public FragmentBundleRestorer(IconLoadCallback.Callback callback, String name, long start, long end) {
    }

    /**
     * Concatenation uses fragment's toString(); null arguments appear as the text "null".
     */
    public static String joinWithFragment(String name, Fragment fragment, String method) {
        return name + fragment + method;
    }

    /**
     * Appends the Umeng log URL for the key and returns the builder's text.
     *
     * @param key     the key passed to UMLogUtils.makeUrl
     * @param builder builder the URL is appended to
     */
    public static String appendUrl(String key, StringBuilder builder) {
        // The caller's builder is modified in place; the returned string also includes whatever it
        // held before.
        builder.append(UMLogUtils.makeUrl(key));
        String output = builder.toString();
        return output;
    }

    @Override
    public z3.g_2 c(Bundle bundle) {
        // Extract entries from bundle with fallback defaults
        String packageName = bundle.getString(h1_2.h, "");
        packageName.getClass();
        Bundle e = bundle.getBundle(h1_2.i);
        // Each absent sub-bundle falls back to a fixed default; a present one is rebuilt by that
        // type's c().
        h1_2.e_2 sourceSet = (h1_2.e_2) (e == null ? h1_2.e_2.f : h1_2.e_2.l.c(e));
        e = bundle.getBundle(h1_2.j);
        l1_2 layout = (l1_2) (e == null ? l1_2.I : l1_2.t0.c(e));
        e = bundle.getBundle(h1_2.k);
        h1_2.c_2 target = (h1_2.c_2) (e == null ? h1_2.c_2.m : h1_2.b_2.l.c(e));
        e = bundle.getBundle(h1_2.l);
        h1_2.g_2 displayMode = (h1_2.g_2) (e == null ? h1_2.g_2.c : h1_2.g_2.g.c(e));
        e = bundle.getBundle(h1_2.m);
        // Only extraConfig has no default, so it is null when its sub-bundle is missing.
        h1_2.f_2 extraConfig = (h1_2.f_2) (e == null ? null : h1_2.f_2.p.c(e));
        // Argument order differs from read order: target and extraConfig come before sourceSet.
        return new h1_2(packageName, target, extraConfig, sourceSet,
                layout, displayMode);
    }

    /**
     * Converts a compaction name string to the corresponding Compaction ordinal.
     *
     * @param name compaction name string (AUTO, TEXT, BYTE, or NUMERIC)
     * @return 1 for AUTO, 2 for TEXT, 3 for BYTE, 4 for NUMERIC
     * @throws NullPointerException  if name is null
     * @throws IllegalArgumentException if name is not a valid Compaction value
     */
    public static int parseCompaction(String name) {
        // Matching is exact and case-sensitive, so "auto" or " AUTO" throws
        // IllegalArgumentException.
        if (name == null) {
            throw new NullPointerException("Name is null");
        } else if (name.equals("AUTO")) {
            return 1;
        } else if (name.equals("TEXT")) {
            return 2;
        } else if (name.equals("BYTE")) {
            return 3;
        } else if (name.equals("NUMERIC")) {
            return 4;
        } else {
            throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction." + name);
        }
    }

    @Override
    public Object e(WebContents contents) {
        return new yb.c0_2(contents);
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
