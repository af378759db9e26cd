/*
 * Joins three strings in order; a null argument becomes the text null.
 */
package alook.browser;

public final class StringConcatUtils {
    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }
}
