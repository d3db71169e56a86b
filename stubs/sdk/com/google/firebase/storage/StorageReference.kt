// Stand-in for the Firebase Storage SDK, which no package registry serves: it stores no files and
// never touches the network. Only the members the app calls are here.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** A file path in the store. */
class StorageReference internal constructor(private val path: String) {

    fun child(pathString: String): StorageReference =
        StorageReference(if (path.isEmpty()) pathString else "$path/$pathString")

    /** A failed task: no file exists at any path here. */
    val downloadUrl: Task<Uri> get() = Tasks.forException(Exception("Object does not exist at location: $path"))
}
