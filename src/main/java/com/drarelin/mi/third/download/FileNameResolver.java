package com.drarelin.mi.third.download;

/**
 * 文件名处理器接口
 * 用于生成下载文件的缓存文件名
 */
public interface FileNameResolver {

    /**
     * 生成一个下载文件的缓存文件名
     *
     * @param task     下载任务
     * @param fileName 文件名
     * @return 缓存文件名
     */
    public String resolveName(DownloadTask2 task, String fileName);

}
