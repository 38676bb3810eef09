/*
 * Sends log entries, and optionally a crash dump file, to a remote server as asynchronous
 * multipart POSTs through one AsyncHttpClient per instance. newInstance configures the client with
 * a user agent and a certification header that go with every request. Each report overload checks
 * the app number, builds RequestParams, and posts to a path under baseUrl. The dump variant
 * deletes the local dump file only after the server reports success.
 */
package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 네트웤 통신을 이용하여 크래시 EX와 덤프파일을 원격서버로 전송하고 저장할 수 있도록 해준다.
 */
public class CrashReporter {
	
	public static final String TAG = "CrashReporter";

	private Context _appContext = null;
	private AsyncHttpClient _asyncHttpClient = null;
	
	private CrashReporter() {}
	
	private CrashReporter(Context context, String userAgent, String certKey) {
		_appContext = context;
		// The client and its headers belong to this instance, so every report from it shares the
		// same user agent and certification key.
		_asyncHttpClient = new AsyncHttpClient();
		_asyncHttpClient.setUserAgent(userAgent);
		_asyncHttpClient.addHeader("SytadorCertificationKey", certKey);
	}
	
	public static CrashReporter newInstance(Context context, String userAgent, String certKey) {
		return new CrashReporter(context, userAgent, certKey);
	}
	
	
	/**
	 * Fire-and-forget: it returns before the request completes, and failures are not reported to
	 * the caller.
	 */
	public void report(String baseUrl, final String appNo, final String location, final int level, final String key,
			final String msg, final String detail) {

		if (_asyncHttpClient == null) {
			return;
		}

		// Reports are silently dropped unless appNo has at least 32 characters; a null appNo is
		// caught by isEmpty before length is read.
		if (TextUtils.isEmpty(appNo) == true || appNo.length() < 32) {
			return ;
		}
					
		RequestParams params = getRequestParams(appNo, location, level, key, msg, detail) ;

		// For example, baseUrl "base" and appNo "k" give "base/WriteLog?key=k"; appNo is not
		// URL-encoded.
		String targetUrl = String.format("%s/WriteLog?key=%s", baseUrl, appNo) ;
		_asyncHttpClient.post(targetUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			// Only onSuccess is overridden to react here, and it does nothing, so server responses
			// are ignored.
			@Override
			public void onSuccess(final String content) {
			}
		});
	}

	
	public void report(String baseUrl, final String appNo, final String location, final int level, final String key
			, final String msg, final String detail, final File dumpFile) {
		if (_asyncHttpClient == null) {
			return;
		}

		if (TextUtils.isEmpty(appNo) == true || appNo.length() < 32) {
			return ;
		}
		
		RequestParams params = getFileUploadRequestParams(appNo, location, level, key, msg, detail, dumpFile);

		// Dump uploads go to the WriteDumpLog endpoint with the same key query parameter.
		String targetUrl = String.format("%s/WriteDumpLog?key=%s", baseUrl, appNo) ;

		_asyncHttpClient.post(targetUrl, params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() { }

			@Override
			public void onProgress(int bytesWritten, int totalSize) { }

			// The dump file is removed only after a successful upload, so on failure it remains on
			// disk.
			@Override
			public void onSuccess(final String content) {
				// 전송이 끝난 덤프파일은 삭제한다.
				if(dumpFile != null && dumpFile.exists() == true) {
					dumpFile.delete() ;
				}
			}
			
		});
	}

	private RequestParams getFileUploadRequestParams(String appNo, String location, int level, String key, String msg,
			String detail, File dumpFile) {
		RequestParams params = new RequestParams();
		params.put("logType", _getLogType(level)) ;
		params.put("location", location);
		params.put("msg", msg) ;
		params.put( "detail", detail) ;
		params.put("app_no", key) ;

		try {
			// RequestParams.put with a File can throw FileNotFoundException when the file is
			// missing, which sends control to the catch block below.
			params.put("dumpfile", dumpFile);

			String filePath = dumpFile.getAbsolutePath();
			// For example, ".../crash.dmp" gives "dmp". With no dot, lastIndexOf returns -1 and
			// substring(0) yields the whole path as the extension.
			int startPosition = filePath.lastIndexOf(".");
			String extString = filePath.substring(startPosition + 1);
			params.put("ext", extString);
		} catch (Exception e) {
			e.printStackTrace();
			NullFile nullFile = new NullFile();
			params.put("dumpfile", nullFile);
		}
		return params;
	}

	private class NullFile {
		@Override
		public String toString() {
			return "";
		}
	}

	
	private RequestParams getRequestParams(String appNo, String location, int level, String key, String msg, String detail) {
		RequestParams params = new RequestParams();
		params.put("logType", _getLogType(level)) ;
		params.put("location", location);
		params.put("msg", msg) ;
		params.put( "detail", detail) ;
		params.put("app_no", key) ;
		return params ;
	}
	
	
	/**
	 * Maps android.util.Log priorities to the server's type names. VERBOSE and INFO both become
	 * "Info", and any other level falls back to "Error".
	 */
	private String _getLogType(int level) {
		String logType = "Error" ;
		switch(level) {
			case Log.VERBOSE:
				logType = "Info" ; 
				break ;
			case Log.DEBUG:
				logType = "Debug" ;
				break ;
			case Log.INFO:
				logType = "Info" ;
				break ;
			case Log.WARN:
				logType = "Warn" ;
				break ;
			case Log.ERROR:
				logType = "Error" ;
				break ;
		}
		return logType ;
	}
	
}
