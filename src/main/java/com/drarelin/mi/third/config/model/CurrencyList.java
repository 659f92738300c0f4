/*
 * Keeps a list of Currency entries and an update timestamp. Adding an entry whose id is already in
 * the list replaces the earlier entry and moves it to the end. Both addCurrency and getCurrencies
 * create the list on first use, so the getter never returns null.
 */
package com.drarelin.mi.third.config.model;

import java.util.ArrayList;
import java.util.List;

public class CurrencyList {
	public CurrencyList() {
		super();
		this.updateTime = 0;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Only this method is synchronized, and getCurrencies hands out the live list, so reads
	 * through that list are not guarded. A null argument is ignored. Example: with [id 3, id 5],
	 * adding id 3 gives [id 5, new id 3].
	 */
	public synchronized void addCurrency(Currency c) {
		if (this.currencies == null) {
			this.currencies = new ArrayList();
		}
		if (c != null) {
			try {
				int idx = -1;
				// The scan keeps going after a match, so if an id appears more than once, only its
				// last index is removed.
				for (int i = 0; i < this.currencies.size(); i++) {
					if (((Currency) this.currencies.get(i)).getId() == c.getId()) {
						idx = i;
					}
				}
				if (idx >= 0 && idx < this.currencies.size()) {
					this.currencies.remove(idx);
				}
				// Any error is swallowed, so on failure the list may be left with the old entry
				// removed and the new one not added.
				this.currencies.add(c);
			} catch (Throwable t) {
			}
		}
	}

	public List getCurrencies() {
		if (this.currencies == null) {
			this.currencies = new ArrayList();
		}
		return this.currencies;
	}

	public String toString() {
		String s = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (this.currencies != null) {
				for (int i = 0; i < this.currencies.size(); i++) {
					Currency cur = (Currency) this.currencies.get(i);
					sb.append(String.format("[\u7b2c%d\u5957\u865a\u62df\u8d27\u5e01:%s,\u6c47\u7387=%d,\u7f16\u53f7:%d]", new Object[] {
							Integer.valueOf(i), cur.getName(), Integer.valueOf(cur.getRate()),
							Integer.valueOf(cur.getId()) }));
				}
			}
			// The timestamp goes first, then the entries joined with no separator; any formatting
			// failure falls back to Object's form.
			s = String.format("Update:[%d],Currencys:%s", new Object[] { Long.valueOf(this.updateTime), sb.toString() });
		} catch (Throwable t) {
			s = super.toString();
		}
		return s;
	}

	private List currencies;
	private long updateTime;
}
