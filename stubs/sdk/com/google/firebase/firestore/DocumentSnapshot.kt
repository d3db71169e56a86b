// Stand-in for the Firestore SDK, which no package registry serves: it keeps documents in memory
// and never touches the network. Only the members the app calls are here.
package com.google.firebase.firestore

/** A document as read; [data] is null when the document doesn't exist. */
class DocumentSnapshot internal constructor(val data: Map<String, Any>?)
