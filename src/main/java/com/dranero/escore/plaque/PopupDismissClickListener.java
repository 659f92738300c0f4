/*
 * Closes the given popup on click, which also fires any dismiss listener that popup has set.
 */
package com.dranero.escore.plaque;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

	private final PopupWindow popup;
	
	PopupDismissClickListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

}
