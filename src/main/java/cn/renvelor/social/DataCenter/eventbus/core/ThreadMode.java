package cn.renvelor.social.DataCenter.eventbus.core;

/**
 * Each event handler method has a thread mode, which is used by EventBus to
 * decide how to invoke the method. EventBus takes care of threading independently
 * from the posting thread.
 * 
 * @see EventBus#register(Object)
 **/
public enum ThreadMode {
	/**
	 * This is the default. Event handler methods is called in the same thread
	 * as the event was posted. Use this mode for simple tasks that are known to
	 * complete is a very short time without requiring the main thread. Event handlers
	 * using this mode should return quickly to avoid blocking the posting thread, which
	 * may be the main thread.
	 */
	PostThread,

	/**
	 * Event handler methods is called in the Android main thread. If posting
	 * thread is the main thread then event handler methods will be called directly.
	 * Event handlers using this mode must return quickly to avoid blocking the main thread.
	 */
	MainThread,

	/**
	 * Event handler methods is called in a background thread. If posting thread is not
	 * the main thread, event handler methods will be called directly in this thread. If
	 * the posting thread is the main thread, EventBus uses a single background thread.
	 * Event handlers should use this mode when they can return after a reasonable amount
	 * of time (e.g. not more than a few seconds). Avoid single long-running or many
	 * short-running jobs from this mode to prevent blocking other background tasks.
	 * To speed up processing, avoid synchronizing.
	 */
	BackgroundThread,

	/**
	 * Event handler methods are called in a separate thread. This is always independent
	 * from the posting thread and the main thread. Use this mode for long-running
	 * background jobs that may take longer than a few seconds to prevent to many thread
	 * from being active at once.
	 */
	Async
}
