/*
 * Downloads an archive to zipFilePath, unpacks it into dirPath, then deletes the archive; each
 * failing step deletes dirPath and throws.
 */
package com.didi.dimina.starbox.module.jsbridge.gift;

import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil;
import com.didi.dimina.starbox.util.DHttpUtil;
import com.didi.dimina.starbox.util.LocalDevUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileDownloadInterceptor extends Interceptor<HashMap, File> {
    @Override
    InterceptorResult<File> onExecute(HashMap params) throws Exception {
        // All three map values must be Strings, or these casts throw ClassCastException.
        String downUrl = (String) params.get("downUrl");
        String dirPath = (String) params.get("dirPath");
        String zipFilePath = (String) params.get("zipFilePath");

        File file = new File(zipFilePath);

        try {
            DHttpUtil.download(downUrl, file);
        } catch (Exception e) {
            PmFileUtil.deleteFile(dirPath);
            throw new Exception("文件下载失败：" + downUrl);
        }

        // A download that returns without error but leaves no regular file still counts as a
        // failure.
        if (!file.exists() || !file.isFile()) {
            PmFileUtil.deleteFile(dirPath);
            throw new Exception("文件下载失败：" + downUrl);
        }

        List<File> files = LocalDevUtil.unzipFile(file, new File(dirPath));
        // A null or empty list of extracted files counts as an unzip failure.
        if (files == null || files.size() <= 0) {
            PmFileUtil.deleteFile(dirPath);
            throw new Exception("文件解压失败：" + downUrl);
        }

        // The archive is removed only after a successful unzip; the failure paths delete dirPath
        // instead.
        PmFileUtil.deleteFile(file);

        return new InterceptorResult<File>(file);
    }
}
