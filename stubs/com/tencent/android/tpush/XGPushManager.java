/*
 * Stand-in for Tencent's push SDK, which cannot be had here: no push server is reached. It keeps
 * this app's tags, in the app's SharedPreferences "XGPushManager" under "tags".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("XGPushManager", Context.MODE_PRIVATE);
    }

    private static void change(Context context, String tag, boolean add) {
        Set<String> tags = new HashSet<String>(preferences(context).getStringSet("tags", new HashSet<String>()));
        if (add) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
        preferences(context).edit().putStringSet("tags", tags).apply();
    }

    public static void setTag(Context context, String tag) {
        change(context, tag, true);
    }

    public static void deleteTag(Context context, String tag) {
        change(context, tag, false);
    }
}
