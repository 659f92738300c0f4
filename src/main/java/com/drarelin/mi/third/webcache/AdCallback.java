package com.drarelin.mi.third.webcache;

/**
 * A JS function that a page registered, with the token of the page's WebView.
 */
public class AdCallback {

	private String token;
	private String callbackName;

	public AdCallback(String token, String callbackName) {
		this.token = token;
		this.callbackName = callbackName;
	}

	/**
	 * @return true when token and function name are both set
	 */
	public boolean isValid() {
		return token != null && token.length() > 0 && callbackName != null && callbackName.length() > 0;
	}

	public String getToken() {
		return token;
	}

	public String getCallbackName() {
		return callbackName;
	}

	/**
	 * The same function of the same page is registered once.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof AdCallback && String.valueOf(token).equals(String.valueOf(((AdCallback) o).token))
				&& String.valueOf(callbackName).equals(String.valueOf(((AdCallback) o).callbackName));
	}

	@Override
	public int hashCode() {
		return String.valueOf(token).hashCode() * 31 + String.valueOf(callbackName).hashCode();
	}
}
