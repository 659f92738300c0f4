package com.drarelin.mi.third.offers;

/**
 * 一笔积分获取订单
 */
public class EarnPointsOrderInfo {

	private String orderID;
	private String message;

	public EarnPointsOrderInfo(String orderID, String message) {
		this.orderID = orderID;
		this.message = message;
	}

	public String getOrderID() {
		return orderID;
	}

	/**
	 * @return 显示给用户的提示
	 */
	public String getMessage() {
		return message;
	}
}
