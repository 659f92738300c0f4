package com.drarelin.mi.third.download;

import java.io.File;

/**
 * 文件检查接口
 * 用于检查下载的文件是否有效
 */
public interface FileValidator {

    /**
     * 校验文件以及下载任务是否有效
     *
     * @param task    下载任务
     * @param checked 待校验的文件
     * @return true表示文件有效，可以使用，false表示文件无效，无法使用
     */
    public boolean verify(DownloadTask2 task, File checked);

    /**
     * 检查下载任务是否可直接使用已有的缓存文件
     *
     * @param task 下载任务
     * @return 检查结果
     */
    public boolean isCacheable(DownloadTask2 task);

}
