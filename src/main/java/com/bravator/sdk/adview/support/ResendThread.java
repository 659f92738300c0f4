/*
 * Background thread that runs the manager's resend of failed infos once and silently drops any
 * exception it throws.
 */
package com.bravator.sdk.adview.support;

/**
 * 重发失败信息的线程
 */
final class ResendThread extends Thread {
	private AdLayoutManager manager;
	
 
	ResendThread(AdLayoutManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		try {
			manager.resendInfoController.resendFailInfos();
		} catch (Exception e) {
			
		}
	}
}
