/*
 * Supplies one shared resolver that names every cache file after the task's URL key and ignores
 * the fileName argument.
 */
package com.drarelin.mi.third.download;

/**
 * 默认文件名处理器
 * 使用DownloadTask2的getKey()作为缓存文件名
 */
public class DefaultNameResolver extends BaseNameResolver {

    // 单例实例
    private static DefaultNameResolver instance;

    /**
     * 获取单例实例
     *
     * @return 文件名处理器实例
     */
    public static synchronized DefaultNameResolver getInstance() {
        // Created on the first call; the method is synchronized, so concurrent first calls still
        // end up with one instance.
        if (instance == null) {
            instance = new DefaultNameResolver();
        }

        return instance;
    }

    @Override
    public String resolveName(DownloadTask2 task, String fileName) {
        String ret = null;
        // Any throw, such as from a null task, returns null instead of a name.
        try {
            // 默认使用URL的Key作为文件名
            ret = task.getKey();
        } catch (Throwable ignored) {
        }
        return ret;
    }
}
