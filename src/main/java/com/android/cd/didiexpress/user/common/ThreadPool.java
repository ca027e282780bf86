package com.android.cd.didiexpress.user.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs on worker threads and hands each result back on the main thread.
 */
public class ThreadPool {

	/**
	 * run() is called on a worker thread; its result goes to onJobDone() on the main thread.
	 */
	public interface Job<T> {
		T run();

		void onJobDone(T result);
	}

	private final ExecutorService mExecutor;
	private final Handler mHandler;

	public ThreadPool() {
		// The cached pool starts threads as needed and reuses idle ones, with no upper bound.
		mExecutor = Executors.newCachedThreadPool();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public <T> void execute(final Job<T> job) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// If run throws, the exception stays on the worker thread and onJobDone is never
				// called.
				final T result = job.run();
				// Posting to the main looper makes onJobDone run on the UI thread whatever thread
				// called execute.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						job.onJobDone(result);
					}
				});
			}
		});
	}
}
