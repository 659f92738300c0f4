package com.mj.ad2;

/**
 * 广告调用回调。当广告成功展示时，调用其中的 onDisplayed 方法。当广告加载失败时，回调 onLoadFailed 方法
 */
public interface AdCallback {
    
    /**
     * 展开广告时被调用
     */
    void onDisplayed(int pageIndex, int pageSize);
    
    /**
     * 当广告加载失败时，回调
     */
    void onLoadFailed(int pageIndex, int pageSize);
}
