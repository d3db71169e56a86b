// Stand-in for the Firestore SDK, which no package registry serves: it keeps documents in memory
// and never touches the network. Only the members the app calls are here.
package com.google.firebase.firestore

import com.google.firebase.FirebaseApp

/** The document store of one [FirebaseApp], held in memory and keyed by document path. */
class FirebaseFirestore private constructor() {

    internal val documents = HashMap<String, Map<String, Any>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    companion object {
        private val instances = HashMap<String, FirebaseFirestore>()

        /** The same store every time for the same app. */
        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseFirestore =
            instances.getOrPut(app.name) { FirebaseFirestore() }
    }
}
