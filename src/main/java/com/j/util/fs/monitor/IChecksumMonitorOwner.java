/*
 * Callbacks for a checksum job on files named by local dir, remote dir and file name: isStopExec
 * lets the owner ask for a stop, and the rest report progress, completion or failure.
 */
package com.j.util.fs.monitor;

public interface IChecksumMonitorOwner {
    public boolean isStopExec();
    public void onChecksumProgress(String localDir, String remoteDir, String fileName, long fileLen, 
            long doneLen, int percentage, String msg);
    public void onChecksumComplete(String localDir, String remoteDir, String fileName,
            long doneTime, long fileLen);
    public void onChecksumFailed(String localDir, String remoteDir, String fileName);
}
