/*
 * Gson fills all three fields; the page numbers are ints that read 0 when the answer lacks them.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageResult<T> extends BaseResult {
	private List<T> lists;
	private int now_page;
	private int total_page;

	public List<T> getLists() {
		return lists;
	}

	public int getNow_page() {
		return now_page;
	}

	public int getTotal_page() {
		return total_page;
	}
}
