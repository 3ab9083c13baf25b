/*
 * Holds one page of gifts filled by Gson; of each row's fields only getstatus and code have
 * setters, so a row can be updated in place.
 */
package com.valnonor.sdk.domain;

public class GiftResult extends PageResult<GiftResult.ListsBean> {

	public static class ListsBean {
		private int id;
		private String name;
		private String content;
		/** 1 when this user has claimed the gift. */
		private int getstatus;
		private String code;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public int getGetstatus() {
			return getstatus;
		}

		public void setGetstatus(int getstatus) {
			this.getstatus = getstatus;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
