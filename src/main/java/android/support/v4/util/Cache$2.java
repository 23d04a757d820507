package android.support.v4.util;

import android.content.Context;

// Called by Cache.showStartWindow with the context before the flags are read; nothing says what it does.
class Cache$2 {

	static void m(Context context) {
	}
}
