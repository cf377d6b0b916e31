/*
 * Serializable holder for a single int task id, with a plain getter and setter.
 */
package com.daldarix.upsdk.entity;

import java.io.Serializable;

/**
 * 多盟任务的参数: 广告id
 */
public class DowTaskObject implements Serializable {
	private int task_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}
}
