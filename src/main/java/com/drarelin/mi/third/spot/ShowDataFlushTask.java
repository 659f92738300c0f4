/*
 * Sends all view records saved in the SHOWDATA preferences as one newline-joined batch through
 * ReportSender.sendShowData, then erases the store, but only when that call returns a non-empty
 * result, so unsent records remain for a later run.
 */
package com.drarelin.mi.third.spot;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarelin.mi.third.common.log.ErrorLogger;
import com.drarelin.mi.third.net.http.BackgroundTask;
import com.drarelin.mi.third.net.http.ReportSender;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Simple task to flush show data
 */
final class ShowDataFlushTask extends BackgroundTask {

	/**
	 * Construct a task to flush the show data
	 * 
	 * @param context
	 *            context used to read the stored show data
	 */
	ShowDataFlushTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {

		StringBuffer showDataBuffer = new StringBuffer();
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences showDataReader = context.getSharedPreferences(
				"SHOWDATA", 0);
		@SuppressWarnings("unchecked")
		HashMap<String, String> clkDataMap = (HashMap<String, String>) showDataReader
				.getAll();

		Iterator<String> iterator = clkDataMap.keySet().iterator();
		while (iterator.hasNext()) {
			String value = clkDataMap.get(iterator.next().toString());
			ErrorLogger.log("SpotAD", "key" + value);
			showDataBuffer.append(value);
			// The separator goes only between values, so entries a, b, c give "a\nb\nc" with no
			// trailing newline.
			if (iterator.hasNext()) {
				showDataBuffer.append("\n");
			}
		}
		String showDataString = showDataBuffer.toString();
		// An empty store means nothing is sent.
		if (showDataString == null || showDataString.equals("")) {
			return;
		}
		String result = ReportSender.sendShowData(context,
				showDataBuffer.toString());
		if (result == null || result.equals("")) {
			return;
		}
		// Reached only after a non-empty reply, so a null or empty result never discards the
		// stored records.
		SharedPreferences.Editor clearEditor = showDataReader.edit();
		clearEditor.clear();
		clearEditor.commit();
	}

	final Context context;
}
