package com.didi.dimina.container.bridge.permission;

import com.didi.dimina.container.DMMina;

/**
 * What the user is told before a permission is asked: why the mini program needs it.
 */
public class DiminaPermissionDescDialog {

    /**
     * Title and content are fixed once built; each createStorageDescInfo call returns a new
     * object.
     */
    public static class DescInfo {
        public final String title;
        public final String content;

        public DescInfo(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public static DescInfo createStorageDescInfo(DMMina mina) {
        return new DescInfo("存储权限使用说明", "用于选择、保存图片和视频");
    }
}
