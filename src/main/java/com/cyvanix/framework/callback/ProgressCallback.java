package com.cyvanix.framework.callback;

/**
 * 进度回调
 * 
 */
public abstract class ProgressCallback {

	public long total;

	//--------------- 受知对象 ---------------
	public Object tag;

	/**
	 * 更新进度
	 *
	 * @param current 当前进度
	 * @param total 总量
	 */
	public void updateProgress(long current, long total) {
		// The tag is passed along so a shared callback can tell its callers apart.
		notifyProgress(tag, current, total);
	}

	/**
	 * 更新当前进度
	 *
	 * @param current
	 */
	public void updateCurrent(long current) {
		// Uses the stored total, so set total before calling this.
		updateProgress(current, this.total);
	}

    /**
     * 通知进度
     *
     * @param tag 受知对象
     * @param current 当前进度
     * @param total 总量
     */
	public void notifyProgress(Object tag, long current, long total) {
	    // Done when current reaches total, or when current is -1. A total of 0 gives NaN or
	    // infinity as progress.
	    onProgress(((float) current) / total, (current == total) || current == -1);
	}


	/**
	 * 当进度更新时回调
	 *
	 * @param progress 进度 0 -- 1
	 */
	public abstract void onProgress(float progress, boolean done);

}
