/* Stand-in for a Firebase Realtime Database error: the reason a read failed. */
package com.google.firebase.database;

public class DatabaseError {

	private final String message;

	DatabaseError(String message) {
		this.message = message;
	}

	public Exception toException() {
		return new Exception(message);
	}
}
