// Stand-in for the Firebase Storage SDK, which no package registry serves: it stores no files and
// never touches the network. Only the members the app calls are here.
package com.google.firebase.storage

/** The app's file store; it holds no files. */
class FirebaseStorage private constructor() {

    /** The store's root. */
    val reference: StorageReference get() = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
