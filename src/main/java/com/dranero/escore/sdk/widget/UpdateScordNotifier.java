/*
 * Callback pair reporting a score update's success or failure with status codes.
 */
package com.dranero.escore.sdk.widget;

public interface UpdateScordNotifier {
	void updateScoreSuccess(int status, int points, int total, String unit);
	void updateScoreFailed(int status, int statusCode, String error);
}
