package com.valnonor.sdk.domain;

import java.util.List;

public class GiftResult extends BaseResult {
	private List<ListsBean> lists;
	private int now_page;
	private int total_page;

	public List<ListsBean> getLists() {
		return lists;
	}

	public int getNow_page() {
		return now_page;
	}

	public int getTotal_page() {
		return total_page;
	}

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
