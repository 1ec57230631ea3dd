/*
 * Plain holder for six optional string fields, each null until set and stored exactly as passed
 * with no checks. Title, subtitle, content and extra have both getters and setters, while note and
 * tag have setters only.
 */
package com.cyvanix.framework.model;

public class ValueBean {
	private String title;
	private String subtitle;
	private String content;
	private String extra;
	private String note;
	private String tag;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
