/*
 * Appends text lines to one log file on a dedicated HandlerThread, and lets any thread read the
 * whole file back. write() posts a message to that thread, handleMessage routes it to _write, and
 * _write appends under the write lock. read() runs on the caller's thread under the read lock, so
 * reads never see a half-finished append. Both locks come from one ReentrantReadWriteLock, and
 * _lock guards starting and quitting the thread.
 */
package net.sytador.qlibrary.Log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 로그 파일 Read, Write 클래스 
 */
public class LogFile implements Handler.Callback {

	public static final String TAG = "LogFile";
	/**
	 * The only message type that handleMessage accepts; any other "what" value returns false.
	 */
	private static final int WRITE_MESSAGE = 1 ; 
	
	// 읽기 쓰기시 동시접근을 제어할 lock 객체
	private final ReadWriteLock _readWritelock = new ReentrantReadWriteLock();
	private final Lock _readLock = _readWritelock.readLock();
	private final Lock _writeLock = _readWritelock.writeLock();
	
	private final Object _lock = new Object() ;
	private String _logFilePath = "" ; 
	
	/**
	 * This initializer builds a thread that is never started, because _init replaces it with a new
	 * one before calling start.
	 */
	protected HandlerThread _handlerThread = new HandlerThread(TAG) ;		 // 로그 쓰기시 사용할 쓰레드
	protected Handler _handler = null ;	
	
	
	private LogFile() {}
	
	private LogFile(String logFilePath) {
		_init(logFilePath) ;
	}
	
	
	/**
	 * 로그파일 클래스 인스턴스를 생성한다.. 
	 * @param logFilePath 로그 파일 경로
	 */
	public static LogFile newInstance(String logFilePath) {
		return new LogFile(logFilePath) ;
	}
	
	
	private void _init(String logFilePath) {
		_logFilePath = logFilePath ;
		
		// The thread and handler are set up under _lock so they cannot interleave with shutdown,
		// which also locks it.
		synchronized (_lock) {
			try {
				_handlerThread = new HandlerThread(TAG) ;		 // 로그 쓰기시 사용할 쓰레드

				// The thread must be started first: HandlerThread.getLooper waits for a running
				// thread and returns null if the thread is not alive.
				_handlerThread.start() ;		
				Looper looper = _handlerThread.getLooper() ;
				// Passing this as the callback sends every queued message to handleMessage on the
				// log thread.
				_handler = new Handler(looper, this) ;
				
				File logFile = new File(_logFilePath) ;
				if(logFile.exists() == true || logFile.isFile() == false) {
					logFile.createNewFile() ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	
	/**
	 * Shutdown here depends on garbage collection running finalize, so the thread can outlive
	 * callers that drop the instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		shutdown(false) ;
		super.finalize() ;
	}
	
	private void shutdown(boolean isRestart) {
		synchronized (_lock) {
			try {
				if(_handlerThread != null) {
					// Looper.quit discards messages still queued, so writes posted just before
					// shutdown may never reach the file.
					_handlerThread.quit() ;	
					_handlerThread = null ;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case WRITE_MESSAGE:
				_write(msg) ;
				break ;
			default:
				return false ;
		}
		return true ;
	}

	
	/**
	 * 로그 파일을 읽는다.
	 * @param logFilePath 사용되지 않음. 항상 인스턴스의 로그 파일을 읽는다.
	 * @return 로그 파일 내용. exception 발생시 ""
	 */
	public String read(String logFilePath) {
		String retFileContent = "" ;
		
		// Several readers can hold this lock at once, but each blocks while _write holds the write
		// lock.
		_readLock.lock() ;
		
		try {
			retFileContent = _doRead(_logFilePath) ;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			_readLock.unlock() ;
		}
		
		return retFileContent ;
	}

	
	private void _write(Message msg) {
		// Guards against messages without a String payload; write() with a null message ends here
		// with a warning.
		if(msg == null || msg.obj == null || (msg.obj instanceof String) == false) {
			Log.w(TAG, "_write() msg == null || msg.obj == null || !(msg.obj instanceof String)") ;
			return ;
		}

		String message = (String)msg.obj ;

		_writeLock.lock() ;
		
		try {
			_doWrite(message) ;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			_writeLock.unlock() ;
		}
	}
	
	/**
	 * 로그 파일에 로그를 쓴다.
	 * @param message 로그 내용 
	 */
	public void write(String message) {
		// If _init failed and _handler is null, the message is dropped with no error. Writes run
		// in the order they are posted because one thread drains the queue.
		if(_handler != null) {
			Message msg = new Message() ;
			msg.what = WRITE_MESSAGE ;
			msg.obj = message ;
			_handler.sendMessage(msg) ;
		}
	}
	
	
	private String _doRead(String logFilePath) throws Exception {
		String retLogFileContent = "" ;
		BufferedReader bufferedReader = null;
		
		// An empty path skips the existence check; the FileReader below then fails, the error is
		// caught, and "" is returned.
		if(TextUtils.isEmpty(logFilePath) == false) {
			File logFile = new File(logFilePath) ;
			if(logFile == null || logFile.exists() == false || logFile.isFile() == false) {
				throw new Exception("읽기 위한 파일이 존재하지 않아 읽을 수 없음.") ;
			}
		}
		
		StringBuilder strBuilder = new StringBuilder() ;
		
		try {
			bufferedReader = new BufferedReader(new FileReader(logFilePath));

			String line ;
			while ((line = bufferedReader.readLine()) != null) {
				// readLine strips line terminators, so each line is followed by '\n' again.
				strBuilder.append(line).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(bufferedReader != null) {
				try {
					bufferedReader.close() ;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bufferedReader = null ;
			// Clean up!
	        System.gc(); 
		}

		retLogFileContent = strBuilder.toString() ;
		strBuilder = null ;
		
		return retLogFileContent ;
	}

	
	/**
	 * Runs only on the handler thread, under the write lock taken in _write.
	 */
	private void _doWrite(String message) throws Exception {
		if(TextUtils.isEmpty(_logFilePath) == true) {
			throw new Exception("로그파일 경로가 존재하지 않아 읽을 수 없음.") ;
		}
		
		BufferedWriter bufferedWriter = null ;
		File logFile = new File(_logFilePath) ;
		
		try {
			if(logFile.exists() == true || logFile.isFile() == false) {
				logFile.createNewFile() ;
			}
			
			// The true flag opens in append mode, so each message is added after the existing
			// content, followed by the platform line separator.
			bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
			bufferedWriter.write(message);
			bufferedWriter.newLine();
		} catch(Exception e) {
			e.printStackTrace();
			// Rethrown after logging so _write's catch also sees the failure; the close in finally
			// still runs.
			throw e ;
		} finally {
			if(bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw e ;
				}
			}
		}
	}
	
	
	/**
	 * 로그 파일을 삭제한다.
	 */
	public boolean delete() throws Exception {
		// Throws instead of returning false when the file is already gone or the path is empty.
		if(existFile() == false) {
			throw new Exception("파일이 존재하지 않아 삭제 불가.") ;
		} 
		
		return new File(_logFilePath).delete() ; 
	}
	
	
	/**
	 * 로그 파일이 존재하는지 여부를 리턴한다.
	 * @return 파일의 존재 여부(경로가 없을 경우도 false를 반환.) 
	 */
	public boolean existFile() {
		boolean retIsExistFile = false ;
		
		if(TextUtils.isEmpty(_logFilePath) == false) {
			File file = new File(_logFilePath) ;
			if(file != null && file.exists() == true && file.isFile() == true) {
				retIsExistFile = true ;
			}
		}
		return retIsExistFile ;
	}
}
