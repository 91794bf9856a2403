/*
 * Stand-in for the JPush client SDK's alias/tag result callback (old <= 3.0 API).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
