/* Stand-in for a Firebase Realtime Database snapshot: one node of the JSON tree, or none. */
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	public DataSnapshot child(String path) {
		return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
	}

	/** The node's value; null where there is no such node. */
	public Object getValue() {
		return value == JSONObject.NULL ? null : value;
	}
}
