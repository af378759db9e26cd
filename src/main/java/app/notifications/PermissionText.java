/*
 * Converts integer codes into display resources and strings. Decision codes 1, 2 and 3 map to ask,
 * allow and block. A separate helper maps stage numbers 1 to 6 to names.
 */
package app.notifications;

import alook.browser.R;

public final class PermissionText {
    /**
     * Returns the string resource for a decision: 1 gives website_ask, 2 gives allow, 3 gives
     * don_t_allow. Any other code hits throw null and raises a NullPointerException.
     */
    public static int getTitleRes(int decision) {
        switch (decision) {
            case 1:
                return R.string.website_ask;
            case 2:
                return R.string.allow;
            case 3:
                return R.string.don_t_allow;
            default:
                throw null;
        }
    }

    /**
     * Maps 1, 2 and 3 to "ask", "allow" and "block", the values stored as overrides. Other codes
     * raise a NullPointerException through throw null.
     */
    public static String getValueName(int decision) {
        switch (decision) {
            case 1:
                return "ask";
            case 2:
                return "allow";
            case 3:
                return "block";
            default:
                throw null;
        }
    }

    /** The stored override value of a decision code (getValueName). */
    public static String getKey(int decision) {
        return getValueName(decision);
    }

    // Name of a decoding stage; unknown values map to "null".
    public static String getStageName(int stage) {
        // For example, 4 gives "SOURCE" and 0 or 7 give the string "null" rather than throwing.
        switch (stage) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }
}
