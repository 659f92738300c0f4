package com.drarelin.mi.third.webcache;

/**
 * Result of a status query.
 */
public enum ActionResult {
	Success, Failed, Exception
}
