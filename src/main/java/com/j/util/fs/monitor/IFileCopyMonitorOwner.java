/*
 * Callbacks that a file copy job sends to its owner, with each file named by directories and a
 * file name. isStopExec lets the owner ask for a stop. The remaining methods report skipped files,
 * progress, completed copies and downloads, copy and checksum failures, and removals.
 */
package com.j.util.fs.monitor;

public interface IFileCopyMonitorOwner {
    public boolean isStopExec();
    public void onSkipFile(String localDir, String remoteDir, String fileName, String skipReason, long skipLen);
    public void onFileCopyProgress(String localDir, String remoteDir, String fileName, String op,
            long fileLen, long doneLen, int percentage, String msg);
    public void onFileCopyComplete(boolean success, String localDir, String remoteDir, String fileName,
            String op, long fileLen, long doneLen);
    public void onFileCopyFailed(String localDir, String remoteDir, String fileName, String msg);
    public void onFileChecksumFailed(String localDir, String dstPath, String fileName, String hosts);
    public void onFileDownloadComplete(boolean success, String sDir, String dDir, String fName, String op, long fileLen, long doneLen);
    public void onFileRemoved(boolean success, String tapePoolDir, String fName, String type, String uuid);
}
