package com.app.session;

import java.util.Arrays;
import java.util.Properties;

/**
 * Key made of a name, optional values and optional extra properties
 */
final public class ProfileKey {

	/**
	 * Name of the key
	 */
	String name;
	/**
	 * Values to use for refining the key (segmentation)
	 */
	String[] values;
	
	/**
	 * Extra key-value parameters to use for segmentation
	 */
	Properties extras = null;
	
	
	@Override
	public boolean equals(Object obj) {
		boolean ret = this==obj;
		if (!ret && obj instanceof ProfileKey) {
			ProfileKey other = (ProfileKey)obj;
			// This side's name must be non-null. Arrays.equals treats two null value arrays as
			// equal.
			ret = this.name.equals(other.name) &&
			   	  java.util.Arrays.equals(this.values, other.values); 
			if (this.extras != null)
				ret = ret && this.extras.equals(other.extras);
			else
				ret = ret && other.extras==null;	
		}
		return ret;
	}
	
	
	@Override
	public int hashCode() {
		// XOR of the part hashes keeps equal keys at equal hashes, and a null part adds nothing.
		int nRet = 0;
		if (this.name != null)
			nRet = this.name.hashCode();
		
		if (this.values != null)
			nRet = nRet ^ (java.util.Arrays.hashCode(values));
		
		if (this.extras != null)
			nRet = nRet ^ (this.extras.hashCode());
		
		return nRet;
	}
	
	
	@Override
	public String toString() {
		String nameStr = this.name; 
		String valuesStr = "";
		if (this.values != null) {
			// Values, when set, must hold at least one element, since the first element is read
			// unconditionally.
			String str = values[0];
			for (int i=1; i<values.length; i++)
				str += "," + values[i];
			valuesStr = "[" + str + "]"; 
		}
		// Extras follow the values, e.g. "age[18,25]{country=us}"; with no values and no extras
		// only the name is returned.
		String extrasStr = this.extras != null ? valuesStr + extras.toString() : valuesStr;  
		return nameStr + extrasStr;
	}
	
}
