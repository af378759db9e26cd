/*
 * Checks text for IPv4 and IPv6 address form. The IPv4 check matches the input against the
 * patterns held by a TranslateController, then tests each captured group as a decimal octet. The
 * IPv6 check splits on colons, rebuilds the group list around at most one "::", and counts groups,
 * letting a dotted last group stand for two. Neither check keeps state between calls, so DEFAULT
 * can be shared.
 */
package alook.browser.theme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IpAddressValidator implements Serializable {
    public static final IpAddressValidator DEFAULT = new IpAddressValidator();
    public final TranslateController patterns = new TranslateController();

    public final boolean isValidIpv4(String ipv4) {
        String[] groups = null;
        int i = 0;
        while (true) {
            // Patterns are tried in array order and the first full match supplies the groups; if
            // none matches, groups stays null and the address is rejected.
            Pattern[] patternArr = this.patterns.ipv4Patterns;
            if (i >= patternArr.length) {
                break;
            }
            Matcher matcher = patternArr[i].matcher(ipv4);
            if (matcher.matches()) {
                int groupCount = matcher.groupCount();
                String[] strArr = new String[groupCount];
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    // Group 0 is the whole match, so captured groups are read from index 1.
                    strArr[groupIndex] = matcher.group(groupIndex + 1);
                }
                groups = strArr;
                break;
            } else {
                i++;
            }
        }

        if (groups == null) {
            return false;
        }
        for (String str : groups) {
            // A group that took no part in the match comes back null and is rejected, as is an
            // empty one.
            if (str == null || str.length() == 0) {
                return false;
            }
            try {
                int value = Integer.parseInt(str);
                if (value > 255) {
                    return false;
                }
                // A leading zero is refused unless the group is a single digit: "0" passes, "01"
                // fails.
                if (str.length() > 1 && str.startsWith("0")) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    public final boolean isValidIpv6(String ipv6) {
        boolean contains = ipv6.contains("::");
        // More than one "::" is rejected, since two compressed spans could not both be sized.
        if (contains && ipv6.indexOf("::") != ipv6.lastIndexOf("::")) {
            return false;
        }
        // A lone colon at either end, as in ":1::", is rejected, while a leading or trailing "::"
        // is allowed.
        if ((ipv6.startsWith(":") && !ipv6.startsWith("::")) || (ipv6.endsWith(":") && !ipv6.endsWith("::"))) {
            return false;
        }
        // String.split drops trailing empty strings but keeps leading ones, so "1::" splits to [1]
        // and gets one empty group added back, and "::1" splits to ["", "", 1] and loses one
        // leading empty; both end with one empty group for the "::".
        String[] segments = ipv6.split(":");
        if (contains) {
            ArrayList arrayList = new ArrayList(Arrays.asList(segments));
            if (ipv6.endsWith("::")) {
                arrayList.add("");
            } else if (ipv6.startsWith("::") && !arrayList.isEmpty()) {
                arrayList.remove(0);
            }
            segments = (String[]) arrayList.toArray(new String[arrayList.size()]);
        }
        if (segments.length > 8) {
            return false;
        }
        int count = 0;
        int emptyRun = 0;
        for (int index = 0; index < segments.length; index++) {
            String str = segments[index];
            if (str.length() != 0) {
                // Only the last group may be dotted; it must pass isValidIpv4 and counts as two
                // 16-bit groups, with continue skipping the count++ below.
                if (index == segments.length - 1 && str.contains(".")) {
                    if (!isValidIpv4(str)) {
                        return false;
                    }
                    count += 2;
                    emptyRun = 0;
                    continue;
                } else {
                    // At most four characters, parsed as hex; a signed form such as "-1" parses to
                    // a negative value and is caught by the range test.
                    if (str.length() > 4) {
                        return false;
                    }
                    try {
                        int value = Integer.parseInt(str, 16);
                        if (value < 0 || value > 65535) {
                            return false;
                        }
                        emptyRun = 0;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            } else {
                emptyRun++;
                // Each empty group stands for the "::" span; two empties in a row fail.
                if (emptyRun > 1) {
                    return false;
                }
            }
            count++;
        }
        // Without "::" exactly eight groups are needed; with it fewer are allowed, never more.
        // "1:2:3:4:5:6:7:8" counts 8 and passes, "1:2:3" counts 3 and fails, "1::3" counts 3 with
        // "::" and passes.
        return count <= 8 && (count >= 8 || contains);
    }

    public IpAddressValidator() {
    }
}
