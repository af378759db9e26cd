/*
 * Keeps the application Context statically so any code can reach it and the private "libxwalkcore"
 * preferences; init must run before either getter.
 */
package xwalk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppContext {
    public static Context appContext;
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    public static Context getAppContext() {
        return appContext;
    }
    public static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences("libxwalkcore", Context.MODE_PRIVATE);
    }
}
