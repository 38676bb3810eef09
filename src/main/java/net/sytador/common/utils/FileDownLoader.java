package net.sytador.common.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Resumable download. Bytes are appended to whatever the file already holds, unless the server
 * ignores the range and sends the whole file, which then replaces it.
 */
public abstract class FileDownLoader extends Thread {

	private String filePath;
	private String fileUrl;
	
	private final String TAG = "IntroFileDownLoader";
	
	private final int DEFAULT_CONNECT_TIMEOUT = 10000;
	private final int DEFAULT_READ_TIMEOUT = 10000;
		
	public FileDownLoader(String filePath, String fileUrl){
		this.filePath = filePath;
		this.fileUrl = fileUrl;		
	}

	@Override
	public void run() {
		try {
			downLoadFile();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception escaping downLoadFile() is reported as downloadFail().
			downloadFail();
		}
		
	}
	
	public void downLoadFile() throws Exception{
		
		downloadStart();		
		
		File targetFile = new File(filePath);
		if(!targetFile.exists()){
			targetFile.createNewFile();
		}
		RandomAccessFile randomAccessFile = new RandomAccessFile(targetFile, "rw");		
		
		long fileLength = randomAccessFile.length();
		// The existing length is both the write position and the resume offset.
		randomAccessFile.seek(fileLength);
				
		
		URLConnection connection;
		try {
			URL url = new URL(fileUrl);
			connection = url.openConnection();
			
			// For example, 4096 bytes on disk sends "bytes=4096-", asking only for the rest.
			connection.setRequestProperty("Range", "bytes=" + fileLength + "-");
			connection.setDoOutput(false);
			connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
			connection.connect();
			// A full response to a range request replaces the partial file instead of extending it.
			if (fileLength > 0 && connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
				randomAccessFile.setLength(0);
				fileLength = 0;
			}
		} catch (Exception e) {
			randomAccessFile.close();
			throw e;
		}
		
		// getContentLength() returns -1 when the length is unknown, so the size check below cannot
		// match.
		long remindLength = connection.getContentLength();
		long serverFileTotalLength = remindLength + fileLength;
		
		// Nothing left to fetch. This returns with neither downloadComplete() nor downloadFail().
		if(remindLength == 0){
			randomAccessFile.close();
			return;		
		} 
		
		InputStream is = null;
		
		try{
			is = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			while((length = is.read(buffer)) != -1){
				randomAccessFile.write(buffer, 0, length);
			}
			
		}catch(Exception e){
			// Read errors are printed and rethrown. Bytes already written stay on disk, so the next run
			// resumes from them.
			e.printStackTrace();
			throw e;
		}finally{
			randomAccessFile.close();
			is.close();
		}
		

		File f = new File(filePath);

		// Completion is reported only when the file size equals the offset plus the announced
		// length. Otherwise no callback is made.
		if(f.length() == serverFileTotalLength) {
			downloadComplete(fileUrl);
		}

	}

	public abstract void downloadComplete(String url);
	public abstract void downloadFail();
	public abstract void downloadStart();
	
}
