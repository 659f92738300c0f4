package com.nd.dianjin.webservice;

/** Stand-in for the DianJin offer-wall SDK (outside code): answer of a web-service call, 0 = ok. */
public interface WebServiceListener<T> {
	void onResponse(int errorCode, T response);
}
