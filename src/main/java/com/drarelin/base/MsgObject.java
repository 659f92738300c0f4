/*
 * A plain holder of three string fields, each starting as an empty string.
 */
package com.drarelin.base;

public class MsgObject {

	public String m_skey1 = new String("");
	public String m_skey2 = new String("");
	public String m_skey3 = new String("");

}
