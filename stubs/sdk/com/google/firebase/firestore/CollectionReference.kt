// Stand-in for the Firestore SDK, which no package registry serves: it keeps documents in memory
// and never touches the network. Only the members the app calls are here.
package com.google.firebase.firestore

/** A collection of the in-memory store; it only names documents. */
class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")
}
