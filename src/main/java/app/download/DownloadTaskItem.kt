/*
 * Holds one download task's state: source URL, save path, total size, bytes reached, status and
 * last error. Equality and hashing use fileId alone, so two items with the same fileId count as
 * one task in sets and maps.
 */
package app.download

class DownloadTaskItem(
    val fileId: String,
    var savePath:String,
    val downloadUrl: String,
    val totalByte :Long,
    var fileName: String?,
    downloadStatus: String,
    var offsetByte:Long,
    val timestamp: Long
) {
    /**
     * Outside code reads the status as a property but changes it only through setDownloadStatus.
     */
    var downloadStatus = downloadStatus
        private set

    // Why the last run failed; cleared when the task is queued again.
    @JvmField var error: String? = null

    fun setDownloadStatus(status: String) {
        downloadStatus = status
    }

    override fun equals(other: Any?):Boolean {
        return other is DownloadTaskItem && fileId==other.fileId
    }

    override fun hashCode(): Int {
        return fileId.hashCode()
    }

    override fun toString(): String {
        return "DownloadTaskItem(savePath='$savePath', downloadStatus='$downloadStatus', totalByte=$totalByte, offsetByte=$offsetByte)"
    }
}
