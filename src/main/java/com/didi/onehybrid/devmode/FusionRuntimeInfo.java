package com.didi.onehybrid.devmode;

import com.didi.dimina.webview.util.MD5Util;
import com.didi.onehybrid.devmode.adapter.CacheDetailListAdapter;

import java.io.File;
import java.util.List;

/**
 * What the hybrid engine holds at run time, for the debug pages.
 */
public class FusionRuntimeInfo {
    public static class RenderInfo {
        /**
         * Adds one row per file under {@code dir} (recursively): its size and the md5 of its path.
         */
        public static void fillCacheDetail(File dir, List<CacheDetailListAdapter.CacheItemDetailInfo> list) {
            // A null or missing folder adds nothing instead of failing.
            if (dir == null || !dir.exists()) {
                return;
            }
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or when dir is a plain file, so such a call
            // adds no row.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    fillCacheDetail(file, list);
                } else {
                    // The md5 is of the path, not the content. A 1024-byte file shows size
                    // "1024B".
                    list.add(new CacheDetailListAdapter.CacheItemDetailInfo(file.length() + "B",
                            MD5Util.md5(file.getAbsolutePath())));
                }
            }
        }
    }
}
