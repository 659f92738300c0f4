package com.qq.e.comm;

import android.content.Context;

public abstract class BaseController {

	/**
	 * 获得Controller存储的Context
	 */
	public abstract Context getContext();

}
