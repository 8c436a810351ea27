// Stand-in for com.google.gson.https.JsonImpl, a class that no served package holds (Gson has no
// such class): it takes the context and does nothing else.
package com.google.gson.https;

import android.content.Context;

public class JsonImpl {
    public static void init(Context context) {
    }
}
