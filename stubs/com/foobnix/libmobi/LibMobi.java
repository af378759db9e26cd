// Stand-in for libmobi's Java entry point (com.foobnix.libmobi, not served): the converter is a
// native library that this host does not have, so nothing is converted and the result says so.
package com.foobnix.libmobi;

public class LibMobi {
    // 0 is libmobi's success code; -1 means no conversion took place.
    public static int convertToEpub(String input, String output) {
        return -1;
    }
}
