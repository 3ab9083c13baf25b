package com.valnonor.sdk.domain;

import java.util.List;

public class TaskResult extends BaseResult {
	private List<CBean> c;
	/** The tip shown above the list. */
	private String d;

	public List<CBean> getC() {
		return c;
	}

	public String getD() {
		return d;
	}

	public static class CBean {
		private int tid;
		private String name;
		/** "1" when the task is finished and its reward can be claimed. */
		private String finished;

		public int getTid() {
			return tid;
		}

		public String getName() {
			return name;
		}

		public String getFinished() {
			return finished;
		}
	}
}
