/*
 * Contract shared by the ad network layouts. Each layout is built with an ad info and a parent
 * layout; openAD attaches its view, HideAd and FirstShow adjust visibility, and CloseAd removes
 * it. The constants are implicitly public static final interface fields. They supply screen-type
 * codes and ad provider codes that implementers read directly, such as AD_SCREEN_TYPE_BANNER.
 */
package com.drarelin.base;

interface  AdBaseLayout {
    static int AD_SCREEN_TYPE_BANNER   = 0   ;// 窗口底部的条幅
    static int AD_SCREEN_TYPE_RECT     = 1    ;// 矩形框
    static int AD_SCREEN_TYPE_FULL_SCREEN = 2;   // 全屏广告
    static int AD_SCREEN_TYPE_WALL     = 3;      // 积分墙


    // 广告商，万普的广告
    static int AD_SHOW_TYPE_WANPU   = 32 ;                // 万普
    static int AD_SHOW_TYPE_YIJIFEN   = 31 ;              //益积分
    static int AD_SHOW_TYPE_BIDU   = 19 ;                // 百度的广告
    static int AD_SHOW_TYPE_ADCN   = 18 ;                 // 百分

    // vpon 的广告
    static int AD_SHOW_TYPE_VPON   = 17 ;

    // inmobi 的广告
    static int AD_SHOW_TYPE_INMO   = 16 ;

    // 爱德 = Aide 的广告
    static int AD_SHOW_TYPE_AIDE   = 15 ;

    // anwo 的广告
    static int AD_SHOW_TYPE_ANWO   = 14 ;
    static int AD_SHOW_TYPE_ADER   = 13 ;

    // mongo 的广告
    static int AD_SHOW_TYPE_MONGO   = 101 ;
    // 广点通的广告
    static int AD_SHOW_TYPE_GUANGDIANTONG   = 81 ;
    // guomob 的广告
    static int AD_SHOW_TYPE_GUOMOB   = 80 ;

    static int AD_SHOW_TYPE_ADMOB_MEDIATION = 102 ;// Admob的聚合广告,gad 只是单一的广告。
    static int AD_SHOW_TYPE_ZHUAMAO = 103 ;

    // gad 广告优先
    static int AD_SHOW_TYPE_GADFIRST = 2;
    // 智能广告优先
    static int AD_SHOW_TYPE_IADFIRST = 3;

    // 只打开 gad 广告
    static int AD_SHOW_TYPE_GADONLY =4 ;

    // 只打开 iad广告
    static int AD_SHOW_TYPE_IADONLY =5 ;

    // 多盟广告
    static int AD_SHOW_TYPE_DUOMENG = 11;

    // 有米的广告
    static int AD_SHOW_TYPE_YOUMI = 10;

    // mobwin 的广告
    static int AD_SHOW_TYPE_MOBWIN = 12;

    // 不显示智能广告
    static int AD_SHOW_TYPE_NONE   = 1 ;
    // 未知类型
    static int AD_SHOW_TYPE_UNKNOW = 0;

    /**
     * As an interface field this is a constant, so it always equals AD_SCREEN_TYPE_BANNER and
     * cannot change at run time.
     */
    static int m_ad_type = AD_SCREEN_TYPE_BANNER;  //广告类型



    public BaseADInfo getAdInfo();

    public void openAD();

    public void FirstShow();

    public void HideAd(Boolean hide);

    public void CloseAd();

}
