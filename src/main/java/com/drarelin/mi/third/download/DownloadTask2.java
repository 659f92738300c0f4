/*
 * Holds one download request: the trimmed URL, its key from HashUtil.hash, an optional lowercased
 * digest, an expected size, and a file name that starts as the URL. Only the constructor decides
 * validity. Identity in hash-based collections rests only on the URL key, so two tasks with the
 * same trimmed URL match even when their file names, digests or sizes differ.
 */
package com.drarelin.mi.third.download;

import com.drarelin.mi.third.common.hash.HashUtil;

import java.util.Locale;

/**
 * 下载任务封装类
 * <p>
 * 封装下载任务的所有必要信息，包括URL、校验值、大小等
 * 实现equals和hashCode，支持在HashMap等集合中使用
 */
public class DownloadTask2 {

    /**
     * 任务哈希值，用于快速比较
     */
    private int hash;

    /**
     * 文件大小，用于快速校验
     */
    private long size = 0;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 下载地址的哈希值
     */
    private String key;

    /**
     * 文件名，默认为下载地址
     */
    private String fileName;

    /**
     * [fileName] 的哈希值
     */
    private String fileKey;

    /**
     * 校验值，用于校验下载内容是否正确
     */
    private String normalizedKey;

    /**
     * 任务是否有效
     */
    private boolean valid = false;

    /**
     * 构造函数
     *
     * @param url 下载地址，不能为空
     */
    protected DownloadTask2(String url) {
        // A null or blank URL leaves the task invalid, with every field at its default, so callers
        // check isValid before using it.
        do {
            if (url == null) {
                break;
            }
            String trimmed = url.trim();
            if (trimmed.length() <= 0) {
                break;
            }
            this.url = trimmed;
            this.key = HashUtil.hash(this.url);
            this.fileName = this.url;
            this.fileKey = key;
            // The hash comes from the URL key alone, so a later setFileName does not change how
            // the task is found in maps and sets.
            this.hash = key.hashCode();
            this.valid = true;
        } while (false);
    }

    protected DownloadTask2(String url, String md5) {
        this(url);
        setNormalizedKey(md5);
    }

    protected DownloadTask2(String url, String md5, long size) {
        this(url, md5);
        setSize(size);
    }

    public String getKey() {
        return key;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Null or blank input keeps the earlier value; otherwise the value is trimmed and lowercased
     * with the default locale, e.g. " AB12 " is stored as "ab12".
     */
    protected void setNormalizedKey(String normalizedKey) {
        do {
            if (normalizedKey == null) {
                break;
            }
            try {
                normalizedKey = normalizedKey.trim();
                normalizedKey = normalizedKey.toLowerCase(Locale.getDefault());
                if (normalizedKey.length() <= 0) {
                    break;
                }
                this.normalizedKey = normalizedKey;
            } catch (Throwable ignored) {
            }
        } while (false);
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null or blank name is ignored; a usable name replaces fileName and fileKey together, so
     * the two always describe the same name.
     */
    public void setFileName(final String fileName) {
        do {
            if (fileName == null)
                break;
            try {
                String name = fileName.trim();
                if (name.length() <= 0) {
                    break;
                }
                String fileKey = HashUtil.hash(name);

                this.fileName = name;
                this.fileKey = fileKey;
            } catch (Throwable ignored) {
            }
        } while (false);
    }

    public boolean isValid() {
        return valid;
    }

    public long getSize() {
        return size;
    }

    public String getNormalizedKey() {
        return normalizedKey;
    }

    @Override
    public boolean equals(Object target) {
        boolean ret = false;
        do {
            if (target == null) {
                break;
            }
            // Equality holds whenever the other object's hashCode equals this key-derived hash,
            // whatever the other object's class.
            ret = target.hashCode() == this.hashCode();
        } while (false);
        return ret;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
