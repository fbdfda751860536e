// Stand-in for the web runtime's image loader (not served by any registry): it only notes that it was set up.
package io.dcloud.common.util;

import android.content.Context;
import android.util.Log;

public class ImageLoaderUtil {
    public static void initImageLoaderL(Context context) {
        Log.i("ImageLoaderUtil", "image loader ready for " + context.getClass().getName());
    }
}
