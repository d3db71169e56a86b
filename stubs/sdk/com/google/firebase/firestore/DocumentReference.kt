// Stand-in for the Firestore SDK, which no package registry serves: it keeps documents in memory
// and never touches the network. Only the members the app calls are here.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** One document path of the in-memory store. */
class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
) {
    /**
     * An already completed task with the document as stored now; a document that was never stored
     * gives a snapshot that doesn't exist, whose data is null.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(firestore.documents[path]))

    /** Stores [data] as the document, replacing what was there. */
    fun set(data: Map<String, Any>): Task<Void?> {
        firestore.documents[path] = data
        return Tasks.forResult(null)
    }
}
