/*
 * Serializes a batch into one binary file per call under a replay folder in the app's files
 * location, and deletes that whole folder once it grows past a size limit. writeBatch derives a
 * file name from the current time and a shared atomic counter, makes sure the directory exists,
 * lays out a version, the session id and the body as length-prefixed fields, and hands the bytes
 * to the storage helper. trimStorage measures the folder using the filesystem block size and
 * removes it all at once, not oldest first. Both methods use the same base path, and trimStorage
 * expects the folder to already exist.
 */
package app.capture

import android.os.StatFs

import com.solraren.android.common.features.logging.CsLogger

import util.FileStorageUtil

import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicInteger

internal class BatchFileStore(
    appFilesLocation: String,
) {
    private val storageUtil = FileStorageUtil()
    /**
     * Limit of 20 * 1024 * 1024 = 20,971,520 bytes for the whole replay folder.
     */
    private val maxStorageBytes = 20L * 1024 * 1024
    private val logger = CsLogger("BatchWriterReader")
    private val fileCounter = AtomicInteger(0)
    private val basePath = "$appFilesLocation${File.separator}cs${File.separator}replay"

    fun writeBatch(storedBatch: StoredBatch) {
        val separator = File.separator
        // the low 19 bits hold a rolling counter so files written in the same millisecond get distinct names
        val timeBits = System.currentTimeMillis() shl 19
        // 2 shl 18 is 524,288 (2^19), so the counter remainder fits in the freed low bits; for
        // example, time 1000 shifted gives 524,288,000, and counter value 3 makes the name
        // 524,288,003.
        val uniqueId = (timeBits + (fileCounter.incrementAndGet().toLong() % (2 shl 18)))
        val storedPath = "${basePath}$separator$uniqueId"
        logger.log("Storing file to path: $storedPath")
        storageUtil.ensureDirectory(basePath)

        val charset = Charset.forName("UTF-8")

        val sessionIdByteArray = storedBatch.sessionId.toByteArray(charset)
        val sessionIdArraySize = sessionIdByteArray.size

        val bodyArraySize = storedBatch.body.size

        // The 12 extra bytes are three 4-byte ints: version, session id length and body length.
        // With a 3-byte session id and a 10-byte body the array is 25 bytes: version at 0–3, id
        // length at 4–7, id at 8–10, body length at 11–14, body at 15–24.
        val byteArraySize = sessionIdArraySize + 12 + bodyArraySize
        val byteArray = ByteArray(byteArraySize)

        // Add format version
        System.arraycopy(StoredBatch.intToBytes(1), 0, byteArray, 0, 4)

        // Add session ID
        System.arraycopy(StoredBatch.intToBytes(sessionIdArraySize), 0, byteArray, 4, 4)
        System.arraycopy(sessionIdByteArray, 0, byteArray, 8, sessionIdArraySize)

        // Add body
        System.arraycopy(StoredBatch.intToBytes(bodyArraySize), 0, byteArray, 8 + sessionIdArraySize, 4)
        System.arraycopy(storedBatch.body, 0, byteArray, 8 + sessionIdArraySize + 4, bodyArraySize)

        storageUtil.writeFile(storedPath, byteArray, true)
    }

    fun trimStorage() {
        val blockSize = StatFs(basePath).blockSizeLong

        val currentSize = storageUtil.getFolderSize(File(basePath), blockSize)
        logger.log("current size of path $basePath is $currentSize bytes")
        // Only a size strictly above the limit triggers deletion, and it removes every stored
        // batch.
        if (maxStorageBytes < currentSize) {
            logger.log("space used on path $basePath has reached $currentSize bytes. it will be deleted")
            storageUtil.deleteFile(
                File(basePath)
            )
        }
    }
}
