/*
 * Holds intent action strings as public constants, so senders and filters can name one shared
 * value.
 */
package org.dalvemex.pmmfs;

public class Const {

	// Action
	public static final String ACTION_CALL_ACTIVITY = "org.dalvemex.pmmfs.widget.ACTION_CALL_ACTIVITY";
	public static final String ACTION_EVENT = "org.dalvemex.pmmfs.widget.ACTION_EVENT";
	public static final String ACTION_DIALOG	= "org.dalvemex.pmmfs.widget.ACTION_DIALOG";
}
