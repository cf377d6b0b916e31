/*
 * Serializable parameter holder that pairs a string task id with an int task type, with no logic
 * beyond its getters and setters.
 */
package com.daldarix.upsdk.entity;

import java.io.Serializable;

/**
 * 点乐定向任务的参数: 任务id与任务类型(0 签到, 1 定时, 2 安装)
 */
public class DianjoyObject implements Serializable {
	private String task_id;
	private int task_type;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
}
