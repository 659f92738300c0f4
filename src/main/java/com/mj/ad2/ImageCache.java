/*
 * Disk layer behind RecommendDialog's memory cache. Image bytes are stored under /sdcard/eldato/
 * in files named by HashUtil.hashHex of the URL. isCached, loadCached and saveFile must all derive
 * the same name for a key to round-trip.
 */
package com.mj.ad2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 二级图片缓存
 *
 */
public final class ImageCache {
    
    private static String rootDir = "/sdcard/";
    private static String subDir  = "eldato/";
    
    /**
     * 根据键生成的文件名，创建图片文件
     */
    public static void saveFile(String key, byte[] data) throws IOException {
        // Creates the directory and the file when they are missing, then overwrites the whole file
        // with data.
        String fileName = HashUtil.hashHex(key);
        String path = rootDir + subDir;
        File newFile = new File(path + fileName);
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        if (!newFile.exists()) {
            newFile.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(newFile);
        fos.write(data);
        fos.close();
    }
    
    /**
     * 图片二级缓存
     */
    public static byte[] loadCached(String key) {
        // Returns null when no file exists for the key, so BitmapLoadTask checks isCached first.
        String fileName = HashUtil.hashHex(key);
        String path = rootDir + subDir;
        byte[] data = readFileBytes(path, fileName);
        return data;
    }
    
    /**
     * Reads the file in 1024-byte chunks into a growing buffer; an IOException is rethrown
     * unchecked.
     */
    private static byte[] readFileBytes(String path, String fileName) {
        byte[] data = null;
        String localFileName = path + fileName;
        File f = new File(localFileName);
        
        if (f.exists()) {
            InputStream is;
            try {
                is = new FileInputStream(f);
                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int current = 0;
                byte[] temp = new byte[1024];
                while((current = is.read(temp))!= -1) {
                    baf.append(temp, 0, current);
                }
                data = baf.toByteArray();
                is.close();
                
            }catch(IOException e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }
    
    /**
     * Only existence is checked, so an empty or partly written file still counts as cached.
     */
    public static boolean isCached(String key) {
        String fileName = HashUtil.hashHex(key);
        String path = rootDir + subDir + fileName;
        File f = new File(path);
        
        return f.exists();
    }
    
}
