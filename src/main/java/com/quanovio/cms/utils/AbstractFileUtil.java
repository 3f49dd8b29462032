/*
 * Local file helpers for a web application: resolving paths under the servlet context root,
 * creating and recursively deleting folders, writing and reading text files, and screening upload
 * names by extension. Every method is static and stands alone, except that the two getRealPath
 * overloads chain: the second trims its argument and appends it to the root that the first
 * returns. Read and write failures are printed, and the method then returns an empty string or
 * null instead of throwing.
 */
package com.quanovio.cms.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractFileUtil {

    public static final String UTF8 = "UTF-8";
    /** 不允许上传的可执行文件及服务端脚本后缀 */
    private static final List<String> DANGEROUS_SUFFIXES = Arrays.asList("exe", "jsp", "jspx", "php", "asp", "aspx", "sh", "bat");
    public static String getRealPath(HttpServletRequest request){
        String path = request.getServletContext().getRealPath("/");
        // The container may return the root with or without a trailing separator, so a "/" is
        // appended only when File.separator is missing; a root of "/srv/app" becomes "/srv/app/".
        if(!path.endsWith(File.separator)){
            path += "/";
        }
        return path;
    }

    /**
     * 获取WEB服务器实际路径
     * @param request
     * @param path
     * @return
     */
    public static String getRealPath(HttpServletRequest request, String path){
        // One leading slash or backslash is dropped because the root already ends in a separator,
        // so "/static/a.css" becomes "/srv/app/static/a.css" rather than having a doubled slash.
        if (path.startsWith("/") || path.startsWith("\\")){
            path = path.substring(1);
        }
        return getRealPath(request) + path;
    }

    /**
     * 创建文件夹
     * @param path
     */
    public static void createFolder(String path){
        File file = new File(path);
        // mkdirs also creates any missing parents, and its boolean result is not checked.
        if (!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * 删除目标下所有文件
     * @param folderPath
     */
    public static void delFolders(String folderPath) {
        File file = new File(folderPath);
        // A plain file, or a path that does not exist, is deleted directly.
        if(!file.isDirectory()){
            file.delete();
            return;
        }
        File[] tempList = file.listFiles();
        if ( tempList==null || tempList.length <= 0) {
            file.delete();
        } else {
            // Each subdirectory is emptied and removed by recursion before this level's directory
            // is deleted, since File.delete only removes an empty directory.
            for (File tmpFile : tempList) {
                if (tmpFile.isDirectory()) {
                    delFolders(tmpFile.getPath());//删除文件夹里面的文件
                } else {
                    tmpFile.delete();
                }
            }
        }
        // The results of all the deletes are ignored, so a child that cannot be removed leaves its
        // parent in place without any error.
        file.delete();//再删除空文件夹
    }

    public static File writeFile(String content, String writePath, String charCoder) {
        File file = new File(writePath);
        try {
            // The target is created or truncated and written in the given charset, and
            // try-with-resources closes both writers.
            try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), charCoder); BufferedWriter reader = new BufferedWriter(osw)) {
                reader.write(content);
                osw.flush();
                reader.close();
                osw.close();
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unknown charset name or an unwritable path, yields null.
            return null;
        }
    }

    public static String readFile(String filePath) {
        String fileContent = "";
        File file = new File(filePath);
        // A missing path or a directory yields "", the same as an empty file.
        if(file.isFile() && file.exists()) { //判断文件是否存在
            try {
                try (InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), UTF8);
                     BufferedReader reader = new BufferedReader(streamReader)
                ) {
                    String line;
                    // readLine strips each line ending and "\n" is appended after every line, so
                    // "a\r\nb" comes back as "a\nb\n".
                    while ((line = reader.readLine()) != null) {
                        fileContent += line + "\n";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    /**
     * 文件名的后缀（含"."），没有后缀时为空串
     */
    public static String getSuffix(String fileName) {
        // The suffix is taken from the last dot, so "x.tar.gz" gives ".gz" and "README" gives "".
        return fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
    }

    public static Boolean checkFile(String file){
        // The last dot-separated piece is lower-cased and checked against DANGEROUS_SUFFIXES, so
        // "run.Sh" returns false and "a.txt" returns true; a name with no dot is checked as a
        // whole.
        String[] strArray = file.split("\\.");
        int suffixIndex = strArray.length - 1;
        String suffix = strArray[suffixIndex];
        if (DANGEROUS_SUFFIXES.contains(suffix.toLowerCase())) {
            return false;
        }else {
            return true;
        }
    }

}
