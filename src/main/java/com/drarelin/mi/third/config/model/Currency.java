package com.drarelin.mi.third.config.model;

/**
 * One currency entry. CurrencyList treats id alone as identity, so entries sharing an id replace
 * each other there.
 */
public class Currency {

	/**
	 * 获取name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 设置name
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取id
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置rate
	 * 
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(int rate) {
		this.rate = rate;
	}

	/**
	 * 获取rate
	 * 
	 * @return the rate
	 */
	public int getRate() {
		return rate;
	}

	private String name;
	private int rate;
	private int id;
}
