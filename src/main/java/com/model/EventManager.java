package com.model;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts app events to every registered Handler. Each handler gets its own Message posted to
 * its thread, so sending is safe from any thread and from inside handleMessage.
 */
public class EventManager {
	private static final EventManager instance = new EventManager();
	private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<>();

	public static EventManager getInstance() {
		return instance;
	}

	public void setHandlerListenner(Handler handler) {
		if (handler != null) {
			mHandlers.addIfAbsent(handler);
		}
	}

	public void removeHandlerListenner(Handler handler) {
		mHandlers.remove(handler);
	}

	/** Sends what with no payload: msg.obj is null. */
	public void sendMessage(int what) {
		for (Handler handler : mHandlers) {
			handler.obtainMessage(what).sendToTarget();
		}
	}

	/** Sends what with the args packed as msg.obj = Object[]. */
	public void sendMessage(int what, Object... args) {
		for (Handler handler : mHandlers) {
			handler.obtainMessage(what, args).sendToTarget();
		}
	}
}
