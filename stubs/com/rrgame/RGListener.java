package com.rrgame;

/** Stand-in for the RenRen game (Ader) offer-wall SDK (outside code): the wall's callbacks. */
public interface RGListener {
	void RGSpendCallback(boolean success, String describle);

	void RGQueryCallback(boolean success, long coins, String describle);

	void RGLoadSuccessCallback();

	void RGLoadFailedCallback(int errorCode, String errorMsg);

	void RGCloseActionCallback();
}
