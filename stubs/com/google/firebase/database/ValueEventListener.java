/* Stand-in for the Firebase Realtime Database listener (see DatabaseReference). */
package com.google.firebase.database;

public interface ValueEventListener {

	void onDataChange(DataSnapshot dataSnapshot);

	void onCancelled(DatabaseError error);
}
