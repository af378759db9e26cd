/*
 * Appends an int and then a string to the builder and returns its full text.
 */
package app.layout;

public final class TextBuilderUtil {
    public static String appendAndBuild(StringBuilder sb, int value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }
}
