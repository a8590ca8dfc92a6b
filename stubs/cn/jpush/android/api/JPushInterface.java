/*
 * Stand-in for the push SDK's JPushInterface: setAlias records the alias (getAlias reads it) and
 * calls back at once with response code 0 (success).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return alias;
    }
}
