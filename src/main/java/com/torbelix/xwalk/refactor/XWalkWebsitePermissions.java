package com.torbelix.xwalk.refactor;

/**
 * Where the engine asks the app about website permissions and web notifications. The app sets a
 * once at start; the engine then calls it from native code.
 */
public final class XWalkWebsitePermissions {
    public interface a_2 {
        /** The permission status of origin for a permission flag: 0 ask, 1 allow, 2 deny. */
        int a(String origin, int permission, boolean userGesture);

        /** Is the permission with this flag allowed? */
        boolean b(int type);

        /** Closes the notification with this id. */
        void c(String id);

        /** The ids of the notifications showing for origin, as a JSON array. */
        String d(String origin);

        /** The next notification id. */
        long e();

        /** Shows the notification described by json; false when it could not be shown. */
        boolean f(String json);
    }

    public static a_2 a;
}
