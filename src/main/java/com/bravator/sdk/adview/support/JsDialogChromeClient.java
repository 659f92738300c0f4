/*
 * WebChromeClient that shows page JavaScript alert, confirm and prompt calls as native dialogs
 * titled BravaTor, and raises the app cache quota on demand. Each dialog handler returns true,
 * which tells the WebView the app has taken over the dialog, so the JsResult must be resolved on
 * every exit path.
 */
package com.bravator.sdk.adview.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;

public class JsDialogChromeClient extends WebChromeClient {
	
	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the requested space: 1 MB needed yields a 2 MB quota.
		quotaUpdater.updateQuota(2*spaceNeeded);
	}
	
	@Override
	public boolean onJsAlert(WebView webView, String url, String message, final JsResult result){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(webView.getContext());
		alertDialog.setTitle("BravaTor").setMessage(message).setPositiveButton("Ok", null);
		alertDialog.setCancelable(false);
		alertDialog.create().show();
		// The alert is confirmed as soon as the dialog is shown, so the script continues without
		// waiting for Ok.
		result.confirm();
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(webView.getContext());
		alertDialog.setTitle("BravaTor").setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		})
		.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) { result.cancel();
			}
		});
		
		// Dismissing with Back also cancels, so Ok, Cancel and Back each resolve the result
		// exactly once.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
				
			}
		});
		alertDialog.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult result){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(webView.getContext());
		
		alertDialog.setTitle("BravaTor").setMessage(message);
		final EditText input = new EditText(webView.getContext());
		input.setSingleLine();
		input.setText(defaultValue);
		alertDialog.setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is prefilled with defaultValue, so pressing Ok without editing returns
				// that value to the script; Cancel or Back make the prompt return null.
				result.confirm(input.getText().toString());
			}
		})
		.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				result.cancel();
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		alertDialog.create().show();
		return true;
	}
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID){
		new StringBuilder(String.valueOf(message)).append(" -- From line ").append(lineNumber);
	}
}
