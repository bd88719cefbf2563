/*
 * Part of the stand-in for the RongCloud IM library (io.rong.imlib): holds the connection states.
 * RongIMClient.ConnectionStatusListener extends this interface, so inside a listener's body the
 * plain name ConnectionStatusListener.ConnectionStatus names the enum below.
 */
package io.rong.imlib;

public interface ConnectionStatusScope {

	interface ConnectionStatusListener {

		enum ConnectionStatus {
			/**
			 * Lacks the library's other states and getValue() codes.
			 */
			CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}
}
