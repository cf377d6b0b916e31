/*
 * Holds one task entry: an integer kind, its text, a task URL and an icon URL, each with a getter
 * and a setter; the empty constructor leaves the strings null and the kind 0.
 */
package com.daldarix.upsdk.entity;

public class DetailTaskAd {
	private int task_kind;
	private String task_text;
	private String task_url;
	private String icon_url;
	
	public DetailTaskAd() {

	}

	public int getTask_kind() {
		return task_kind;
	}

	public void setTask_kind(int task_kind) {
		this.task_kind = task_kind;
	}

	public String getTask_text() {
		return task_text;
	}

	public void setTask_text(String task_text) {
		this.task_text = task_text;
	}

	public String getTask_url() {
		return task_url;
	}

	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	
	
}
