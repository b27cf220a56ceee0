// Stand-in for the host framework's storage folders (under the app's own cache and files folders).
package com.calbedor.mainlib.utils;

import android.content.Context;

import com.calbedor.framework.core.PluginContext;

import java.io.File;

public class DiskUtil {

    public static class SaveDir {

        /** 外部存储上的网页缓存目录，不创建；没有外部存储时为 null */
        public static File getSDCARDVcloudCache() {
            File ext = context().getExternalCacheDir();
            return ext == null ? null : new File(ext, "vcloudcache");
        }

        /** 内部缓存下的网页缓存目录，已创建 */
        public static File getROOTVcloudCache() {
            return mkdirs(new File(context().getCacheDir(), "vcloudcache"));
        }

        /** 拍照等图片的保存目录，已创建；没有外部存储时在内部 files 下 */
        public static File getSDCARDVcloudImg() {
            File ext = context().getExternalFilesDir(null);
            return mkdirs(new File(ext != null ? ext : context().getFilesDir(), "vcloudimg"));
        }

        private static Context context() {
            return PluginContext.getInstance().getContext();
        }

        private static File mkdirs(File dir) {
            dir.mkdirs();
            return dir;
        }
    }
}
