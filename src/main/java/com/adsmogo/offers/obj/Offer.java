/*
 * Describes one offer-wall entry, with strings defaulting to empty and numbers to zero.
 * isTestModel is not set here, so it keeps Java's default of false.
 */
package com.adsmogo.offers.obj;

import java.io.Serializable;

/**
 * 积分墙实体
 * 
 */
public class Offer implements Comparable<Offer>,Serializable{
	
	//Offer的id
	public String nid;
	//Offer的类型
	public int type;
	//Offer的名称
	public String name;
	//Offer的权重
	public double weight;
	//Offer的键值
	public String key;
	//Offer另一组键值
	public String key2;
	//是否测试中
	public boolean isTestModel;
	//Offer的优先级
	public int priority;
	public boolean isGetPoint;
	
	public Offer(){
		nid = "";
		type = 0;
		name = "";
		weight = 0.0d;
		key = "";
		key2 = "";
		priority = 0;
		isGetPoint = false;
	}
	
	//按优先级数值升序排列
	@Override
	public int compareTo(Offer another) {
		// Orders by priority alone, ascending, so a sort puts lower values first; equal priorities
		// compare as 0.
		int p2 = another.priority;
		if(this.priority < p2){
			return -1;
		}else if(this.priority > p2){
			return 1;
		}else{
			return 0;
		}
	}

}
