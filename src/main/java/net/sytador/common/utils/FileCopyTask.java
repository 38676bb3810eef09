/*
 * Copies one file to another on its own thread while holding an exclusive lock on the target, then
 * reports the outcome through onFinished or onFailed, both called on this thread. Null or empty
 * paths leave the task inert, and run returns without calling either callback.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public abstract class FileCopyTask extends Thread {
    private String mInPath;
    private String mOutPath;

    public FileCopyTask(String in, String out) {

        if ( TextUtils.isEmpty(in) || TextUtils.isEmpty(out) )
            return;

        mInPath = in;
        mOutPath = out;
    }

    public FileCopyTask(File in, File out) {

        if ( in == null || out == null )
            return;

        mInPath = in.getAbsolutePath();
        mOutPath = out.getAbsolutePath();
    }

    @Override
    public void run() {

        if ( TextUtils.isEmpty(mInPath) || TextUtils.isEmpty(mOutPath) )
            return;

        try {
            boolean isCopied = copy();
            if ( isCopied ) {
                onFinished();
            } else {
                onFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed();
        }
    }

    private boolean copy() throws Exception {

        boolean isCopied = false;

        FileLock fl = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileInputStream fis = new FileInputStream(mInPath);
        try {
            bis = new BufferedInputStream(fis);
            // Opening the output truncates any existing target before the lock is taken.
            fos = new FileOutputStream(mOutPath);
            // lock() waits until an exclusive lock on the whole output file is granted.
            fl = fos.getChannel().lock();
            if ( fl != null ) {
                int readSize;
                byte[] buffer = new byte[8192];
                // read returns -1 at end of input; each chunk of up to 8192 bytes is written as
                // read.
                while ((readSize = bis.read(buffer)) >= 0) {
                    fos.write(buffer, 0, readSize);
                }
                fos.flush();
                isCopied = true;
            }
        } catch (Throwable e) {
            // 복사 중 오류는 실패로 처리
            isCopied = false;
        } finally {
            // The lock is released before the stream closes; closing bis also closes fis.
            if ( fl != null )
                fl.release();

            if ( fos != null)
                fos.close();
            if ( bis != null )
                bis.close();
        }
        return isCopied;
	}

    public abstract void onFinished();
    public abstract void onFailed();
}
