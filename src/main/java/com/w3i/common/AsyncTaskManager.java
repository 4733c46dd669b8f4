package com.w3i.common;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Sends the SDK's requests one at a time, off the main thread, and calls each listener on the
 * main thread before the next request goes out, so a request sees what the replies before it
 * stored. executeRequest queues and sends the queue on the main looper's next turn.
 */
public class AsyncTaskManager {

	private static AsyncTaskManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<Request> queue = new LinkedList<Request>();
	private boolean sending = false;
	/**
	 * True while a drain is posted but has not yet run, so many adds in a row cause a single post.
	 */
	private boolean scheduled = false;

	private final Runnable sendQueue = new Runnable() {
		@Override
		public void run() {
			executeTasks();
		}
	};

	public static synchronized AsyncTaskManager getInstance() {
		if (instance == null)
			instance = new AsyncTaskManager();
		return instance;
	}

	public synchronized void executeRequest(Request request) {
		queue.add(request);
		if (!scheduled) {
			scheduled = true;
			mainHandler.post(sendQueue);
		}
	}

	public synchronized void executeTasks() {
		// Cleared first, so a request queued from now on posts a fresh drain.
		scheduled = false;
		// A send in flight calls this again when it ends, so returning here loses no queued
		// request.
		if (sending || queue.isEmpty())
			return;
		sending = true;
		send(queue.removeFirst(), true);
	}

	public void executeImmediate(Request request) {
		send(request, false);
	}

	public synchronized void release() {
		queue.clear();
		mainHandler.removeCallbacks(sendQueue);
		// Clears the shared instance only if it is still this one; the next getInstance then
		// builds a new manager.
		if (instance == this)
			instance = null;
	}

	private void send(final Request request, final boolean fromQueue) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call, which is why it runs on its own thread.
				final Response response = request.send();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (request.getListener() != null)
								request.getListener().requestCompleted(response != null, response);
						} finally {
							// In the finally so sending is reset even when the listener throws;
							// otherwise the queue would stall for good.
							if (fromQueue) {
								synchronized (AsyncTaskManager.this) {
									sending = false;
								}
								executeTasks();
							}
						}
					}
				});
			}
		}).start();
	}
}
