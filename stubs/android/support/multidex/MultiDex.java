// Stand-in for the support MultiDex library: on a one-dex JVM build there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * This body is empty, unlike the support library, whose install can load secondary dex files
     * on older platforms.
     */
    public static void install(Context context) {
    }
}
