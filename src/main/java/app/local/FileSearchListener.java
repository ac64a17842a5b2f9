package app.local;

import java.io.File;
import java.util.List;

/**
 * Receives what FileSearch finds: the book files of one folder at a time, and progress codes
 * (1003 when the scan has ended, 1004 when there was nothing to scan).
 */
public interface FileSearchListener {
    void onFilesFound(List<File> fileList);

    void onScanProgress(int what);
}
