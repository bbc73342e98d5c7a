package com.model;

/** Receives the progress of a DataLoader task, always on the main thread. */
public interface TaskListener {
	void taskStarted(TaskType type);

	/**
	 * @param result the server's whole JSON object on success; a java.lang.Error carrying the
	 *               server's or the network's message on failure
	 */
	void taskFinished(TaskType type, Object result, boolean success);

	void taskIsCanceled(TaskType type);
}
