/*
 * Result of an image pick: buildOne fills in the code, the fixed message for that code and the
 * picked paths.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

/**
 * The answer to a ChooseImageReq: code 1000 with the picked files, or an error code and message.
 */
public class ChooseImageResp {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCEL = 1001;
    public static final int CODE_FAIL = 1002;
    public static final int CODE_COPY_FAIL = 1003;

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String[] tempFilePaths;
    }

    public static ChooseImageResp buildOne(int code, String... paths) {
        ChooseImageResp resp = new ChooseImageResp();
        resp.code = code;
        resp.msg = messageOf(code);
        resp.data = new Data();
        // A null varargs array becomes an empty array, so buildOne never leaves tempFilePaths
        // null.
        resp.data.tempFilePaths = paths == null ? new String[0] : paths;
        return resp;
    }

    private static String messageOf(int code) {
        // CODE_SUCCESS gets an empty message; CODE_FAIL and any unknown code share the default
        // failure message.
        switch (code) {
            case CODE_SUCCESS:
                return "";
            case CODE_CANCEL:
                return "用户取消";
            case CODE_COPY_FAIL:
                return "文件复制失败";
            default:
                return "选择图片失败";
        }
    }
}
