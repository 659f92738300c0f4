package com.adsmogo.model.obj;

/**
 * One network of a banner key, as the config server gives it: id, ration type (which adapter),
 * the network's key, name and weight.
 */
public class Ration {
	public String nid;
	public int type;
	public String key;
	public String name;
	public double weight;
}
