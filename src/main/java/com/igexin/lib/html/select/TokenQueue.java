package com.igexin.lib.html.select;

import com.igexin.lib.html.helper.Validate;

/**
 * A CSS query waiting to be parsed.
 */
public class TokenQueue {
	private final String queue;

	public TokenQueue(String data) {
		Validate.notNull(data);
		this.queue = data;
	}

	public String remainder() {
		return this.queue;
	}
}
