/*
 * Stand-in for the Firebase Realtime Database reference to the root of the tree (see
 * FirebaseDatabase). A listener gets the file's tree once, on the main thread after the call
 * returns, or onCancelled with the reason when the file is unset or can't be read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

	private final String file;

	DatabaseReference(String file) {
		this.file = file;
	}

	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object tree;
				try {
					if (file == null) {
						throw new IllegalStateException(FirebaseDatabase.FILE_PROPERTY + " is not set");
					}
					tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
				} catch (Exception e) {
					listener.onCancelled(new DatabaseError(String.valueOf(e)));
					return;
				}
				listener.onDataChange(new DataSnapshot(tree));
			}
		});
	}
}
