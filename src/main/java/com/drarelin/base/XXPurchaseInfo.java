/*
 * Holds one purchase: product id, title, description, price as text, the coins granted on success
 * and the pay type, all set by the constructor.
 */
package com.drarelin.base;

public class XXPurchaseInfo {
	  public String m_subject = new String("");	  
	  public String m_body = new String("");
	  public String m_price = new String("");
	  public String m_productid = new String("") ;
	  /**
	   * Values for the paytype argument stored in m_pay_type.
	   */
	  public static int PAY_BY_ALIPAY = 0 ;
	  public static int PAY_BY_MM  = 1 ;
	  
	  int m_pay_succ_get_coins  = 0 ;
	  int m_pay_type ;
	  
	  /*****
	   * 创建支付信息
	   * @param subject 标题
	   * @param body 具体描述
	   * @param price 交易价格
	   * @param coins 获得的金币
	   * @param paytype 支付方式 PAY_BY_ALIPAY() PAY_BY_MM()
	   */
	  public XXPurchaseInfo(String productid,String subject,String body,String price,int coins,int paytype){
		  this.m_productid = productid ; 
		  m_subject = subject ;
		  m_body = body ;
		  m_price = price ;
		  this.m_pay_succ_get_coins = coins ;
		  this.m_pay_type  = paytype ;
	  }
	 
}
