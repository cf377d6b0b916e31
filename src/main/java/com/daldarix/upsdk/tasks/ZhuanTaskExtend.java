/*
 * Serializable sub-task record holding a description, which UpsZhuanTaskAdapter shows as HTML, and
 * a point value as a double.
 */
package com.daldarix.upsdk.tasks;

import java.io.Serializable;

/**
 * 合并任务中的一条子任务: 描述与可得积分
 */
public class ZhuanTaskExtend implements Serializable {
	private String task_desc;
	private double task_point;

	public String getTask_desc() {
		return task_desc;
	}

	public void setTask_desc(String task_desc) {
		this.task_desc = task_desc;
	}

	public double getTask_point() {
		return task_point;
	}

	public void setTask_point(double task_point) {
		this.task_point = task_point;
	}
}
