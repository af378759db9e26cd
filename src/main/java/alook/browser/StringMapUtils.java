/*
 * Two small helpers: one appends a string and a character to a builder and returns the builder's
 * whole text, and the other puts four key-value pairs into a map.
 */
package alook.browser;

import java.util.HashMap;

public final class StringMapUtils {
    public static String appendAndBuild(StringBuilder builder, String a, char append) {
        return builder.append(a).append(append).toString();
    }

    /**
     * Each value comes before its key in the parameter list, and value1 leads. A repeated key
     * keeps the value put later.
     */
    public static void putAllEntries(int value1, HashMap<String, Integer> map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }
}
