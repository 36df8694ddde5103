/*
 * Stand-in for the Firebase Realtime Database client, which can't be had here: a small working
 * replacement whose tree is the JSON file that the system property firebase.database.file names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

	public static final String FILE_PROPERTY = "firebase.database.file";

	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(System.getProperty(FILE_PROPERTY));
	}
}
