/*
 * Lists the reader's background colours, each with a fixed integer code that BookPrefs stores.
 * fromCode turns a stored code back into a constant. names supplies the matching display labels,
 * and their positions equal the codes, so a list index can be used directly as a code.
 */
package alook.browser.ebook;

import app.ui.util.ResourceUtils;

import alook.browser.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BookBackground {
    Light(0),
    Sheep(1),
    Sepia(2),
    Green(3),
    Black(4),
    Gray(5),
    Cow(6);

    public static final Companion Companion = new Companion(null);
    private BookBackground(final int value) {
        this.value = value;
    }

    public static final BookBackground[] all() { return new BookBackground[]{Light, Sheep, Sepia, Green, Black, Gray, Cow}; }

    /**
     * This is the code persisted under "bookBackground". The values run 0 to 6 in declaration
     * order.
     */
    public int value;

    public final int getCode() {
        return value;
    }

    public static final class Companion {
        public Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear search over the constants. An unknown code, such as 7, throws
         * NoSuchElementException rather than returning a default.
         */
        public final BookBackground fromCode(final int rv) {
            for (BookBackground rawValue : BookBackground.values()) {
                if (rawValue.getCode() == rv) {
                    return rawValue;
                }
            }
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        /**
         * Labels for the picker, where element i belongs to the constant whose code is i; for
         * example, index 1 is the parchment label for Sheep. Reordering either the constants or
         * the labels would break BackgroundOption and the current-value lookup in
         * BookConfigActivity.
         */
        public final ArrayList<String> names() {
            return CollectionsKt.arrayListOf(new String[]{
                ResourceUtils.getString(R.string.light),
                ResourceUtils.getString(R.string.parchment),
                ResourceUtils.getString(R.string.sepia),
                ResourceUtils.getString(R.string.green),
                ResourceUtils.getString(R.string.black),
                ResourceUtils.getString(R.string.dark_gray),
                ResourceUtils.getString(R.string.kraft_paper)
            });
        }
    }
}
