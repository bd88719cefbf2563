/*
 * Stand-in for io.rong.imlib.AnnotationNotFoundException (RongCloud IM library): thrown by
 * RongIMClient.registerMessageType for a message class that the stand-in cannot decode.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
