package com.eldato.android;

import java.util.Calendar;

/**
 * 广告定向信息（性别、生日、邮编、关键词、渠道、测试模式）和插件加载状态。
 */
public class EldatoTargeting
{
  /** 1 after the plugin dex was loaded, -1 when loading failed, 0 before. */
  public static int DEX_LOAD_STATUS = 0;
  private static Gender gender;
  private static Calendar birthDate;
  private static String postalCode;
  private static String keywords;
  private static Channel channel;
  private static boolean testMode;

  public static enum Gender
  {
    MALE, FEMALE
  }

  public static enum Channel
  {
  }

  public static Gender getGender()
  {
    return gender;
  }

  public static Calendar getBirthDate()
  {
    return birthDate;
  }

  public static String getPostalCode()
  {
    return postalCode;
  }

  public static String getKeywords()
  {
    return keywords;
  }

  public static Channel getChannel()
  {
    return channel;
  }

  /** A ration in test mode stays in test mode; the targeting can only add it. */
  public static boolean getTestMode(boolean rationTestMode)
  {
    return testMode || rationTestMode;
  }
}
