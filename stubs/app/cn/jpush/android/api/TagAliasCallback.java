// Stand-in for the JPush SDK: the callback that setAlias answers through.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means success; alias and tags are the ones now in effect. */
	void gotResult(int code, String alias, Set<String> tags);
}
