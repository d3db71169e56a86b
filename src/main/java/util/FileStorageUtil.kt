package util

import java.io.File
import java.io.FileOutputStream

/**
 * The SDK's files: appends to files it keeps open until they are closed, so that a reader can tell
 * a finished file from the one still being written.
 */
class FileStorageUtil {
    private val openFiles = HashMap<String, FileOutputStream>()

    @Synchronized
    fun createFile(file: File) {
        file.parentFile?.mkdirs()
        openFiles[file.absolutePath] = FileOutputStream(file, true)
    }

    /** Appends [text] to the file at [path], opening it first when it is not open. */
    @Synchronized
    fun append(path: String, text: String) {
        val stream = openFiles[File(path).absolutePath] ?: run {
            createFile(File(path))
            openFiles.getValue(File(path).absolutePath)
        }
        stream.write(text.toByteArray(Charsets.UTF_8))
        stream.flush()
    }

    @Synchronized
    fun closeFile(path: String?) {
        if (path != null) openFiles.remove(File(path).absolutePath)?.close()
    }

    @Synchronized
    fun isOpen(file: File): Boolean = openFiles.containsKey(file.absolutePath)

    fun ensureDirectory(path: String) {
        File(path).mkdirs()
    }

    /** Writes [bytes] to the file at [path], after what it holds when [append], else instead of it. */
    fun writeFile(path: String, bytes: ByteArray, append: Boolean) {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path, append).use { it.write(bytes) }
    }

    /** The space the files under [folder] take, each in whole blocks of [blockSize] bytes. */
    fun getFolderSize(folder: File, blockSize: Long): Long =
        folder.walkTopDown().filter { it.isFile }.sumOf { (it.length() + blockSize - 1) / blockSize * blockSize }

    fun deleteFile(file: File) {
        file.deleteRecursively()
    }

    /** The lines of the file at [path]; none when there is no such file. */
    fun readFile(path: String): List<String> = File(path).takeIf { it.isFile }?.readLines().orEmpty()
}
