/*
 * Plain data holder for one notice: an id, a title, the notice text and a time string, read by the
 * notice list and detail screens.
 */
package com.android.cd.didiexpress.user.object;

/**
 * One notice of the broadcasts list, stored in the broadcast table.
 */
public class BroadCastInfo {
	/**
	 * The id has only a getter here; the detail screen's saved state restores only title and
	 * content.
	 */
	private int id;
	private String title;
	private String content;
	private String time;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
