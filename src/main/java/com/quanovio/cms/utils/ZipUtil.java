/*
 * Unpacks a zip file into a directory by delegating to Hutool's ZipUtil.
 */
package com.quanovio.cms.utils;

import java.io.File;

/**
 * 压缩包工具
 */
public class ZipUtil {

    /**
     * 解压zip文件到指定目录
     */
    public static void unZipFiles(File zipFile, String path) {
        cn.hutool.core.util.ZipUtil.unzip(zipFile, new File(path));
    }
}
