/*
 * A checked exception whose details are set one by one through setters before it is thrown;
 * getMessage builds its text from them.
 */
package net.sytador.qlibrary.contents;

/**
 * A downloaded contents file whose MD5 differs from the checksum the server sent with it.
 */
public class SytadorFileCheckSumException extends Exception {

    private String contentsName;
    private String checkVersion;
    private String downloadCheckSum;
    private String serverChecksum;

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public void setCheckVersion(String checkVersion) {
        this.checkVersion = checkVersion;
    }

    public void setDownloadCheckSum(String downloadCheckSum) {
        this.downloadCheckSum = downloadCheckSum;
    }

    public void setServerChecksum(String serverChecksum) {
        this.serverChecksum = serverChecksum;
    }

    @Override
    public String getMessage() {
        // A field never set prints as "null": with only the name set, this gives "ContentsAppInfo
        // (version null) checksum mismatch: downloaded null, server null".
        return String.format("%s (version %s) checksum mismatch: downloaded %s, server %s",
                contentsName, checkVersion, downloadCheckSum, serverChecksum);
    }
}
