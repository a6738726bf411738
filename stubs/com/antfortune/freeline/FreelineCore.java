// Stand-in for Freeline's runtime (a development hot-reload tool): nothing to reload, so init does
// nothing.
package com.antfortune.freeline;

import android.app.Application;

public class FreelineCore {

    public static void init(Application application) {
    }
}
