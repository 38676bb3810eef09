/*
 * Deletes old log files when started as a thread. run calls clean, which scans only the first
 * level under the root directory: top-level entries whose names contain ".zip" are deleted, and
 * each subdirectory is passed to deleteFile. Inside a subdirectory, ".txt" files named by their
 * yyyy_MM_dd date are removed once that date is expireDays or more in the past, and any other
 * plain file is removed outright. Errors are caught in run and printed, so a failed clean ends the
 * thread quietly.
 */
package net.sytador.qlibrary.Log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 로그 파일 삭제를 위한 클래스
 */
public class LogFileCleaner extends Thread {
	private final String TAG = "LogFileCleaner" ;
	private static final String LOG_FILE_NAME_DATE_FORMAT = "yyyy_MM_dd" ;
	
	/**
	 * The 7-day default applies only to the private no-argument constructor; newInstance always
	 * sets the value passed in.
	 */
	private int _expireDays = 7 ;
	private String _rootLogDirPath = "" ;
	
	private LogFileCleaner() {}
	
	private LogFileCleaner(String rootLogDirPath, int expireDays) {
		_expireDays = expireDays ;
		_rootLogDirPath = rootLogDirPath ;
	}
	
	
	/**
	 * 로그파일 Cleaner 클래스 인스턴스를 생성한다.
	 * @param rootLogDirPath 로그파일 홈 Full path
	 * @param expireDays 로그파일 삭제주기 
	 */
	public static LogFileCleaner newInstance(String rootLogDirPath, int expireDays) {
		return new LogFileCleaner(rootLogDirPath, expireDays) ;
	}
	
	
	/**
	 * Called only from run, on the cleaner's own thread.
	 */
	@SuppressWarnings("unused")
	private void clean() throws Exception {
		if(TextUtils.isEmpty(_rootLogDirPath) == true) {
			throw new Exception("루트 디렉토리 경로가 존재하지 않는다.") ;
		}
		
		File rootDir = new File(_rootLogDirPath) ;
		if(rootDir.exists() == false) {
			throw new Exception("루트 디렉토리가 존재하지 않는다.") ;
		}
		
		// If listFiles returns null, for example when the path is not a readable directory, the
		// loop throws and run() catches it.
		File[] logChildList = rootDir.listFiles() ;
		for(File childFile : logChildList) {
			if(childFile.isDirectory() == true) {
				deleteFile(childFile, _expireDays) ;
			} else if(childFile.getName().contains(".zip")) {
				childFile.delete() ;
			}
		}
	}
	
	
	private void deleteFile(File directory, int expireDays) {
		if(directory == null || directory.isDirectory() == false) {
			Log.w(TAG, "deleteFile() directory != null && directory.isDirectory()") ;
			return ;
		}
		
		File[] childFileList = directory.listFiles() ;
		// Not recursive: folders nested inside a subdirectory are left untouched.
		for(File childFile : childFileList) {
			if(childFile.isFile() == true) {
				String fileName = childFile.getName() ;
				if(fileName.contains(".txt")) {
					// For example, "yyyy_MM_dd.txt" becomes "yyyy_MM_dd", which checkDelete parses
					// back into a date.
					String date = fileName.replace(".txt", "");
					
					boolean delete = checkDelete(date, expireDays) ;
					if(delete == true) {
						childFile.delete() ;
					}
				} else {
					childFile.delete() ;
				}
			}
		}
	}
	
	/**
	 * Returns today's date shifted by minDay days, formatted as yyyy_MM_dd; a negative value moves
	 * it into the past.
	 */
	private String getDateStrByMinDay(int minDay) {
		String nowDate = "" ;
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LOG_FILE_NAME_DATE_FORMAT) ;
		if(simpleDateFormat != null) {
			Date now = new Date(System.currentTimeMillis()) ;
			nowDate = simpleDateFormat.format(now) ;
			
			Calendar date = Calendar.getInstance() ;
			date.setTime(now);
			date.add(Calendar.DATE, minDay) ;
			
			nowDate = simpleDateFormat.format(date.getTime()) ;	
		}
		return nowDate ;
	}
	
	
	// 날짜를 해석할 수 없으면 두 값이 0으로 남아 삭제 대상이 된다.
	private boolean checkDelete(String date, int expireDays) {
		Calendar fileCalendar = Calendar.getInstance() ;
		Calendar minCalendar = Calendar.getInstance() ;
		
		long fileDate = 0 ;
		long minDate = 0 ;
		
		SimpleDateFormat sdf = new SimpleDateFormat(LOG_FILE_NAME_DATE_FORMAT) ;
		try {
			Date tempDate = sdf.parse(date) ;
			fileCalendar.setTime(tempDate) ;
			// For example, expireDays 7 gives the date seven days before today.
			String dateBeforeSeven = getDateStrByMinDay(expireDays * -1) ;
			
			// Formatting and reparsing drops the time of day, so both calendars sit at midnight
			// and the comparison is by calendar day.
			Date minFileDate =  sdf.parse(dateBeforeSeven) ;
			minCalendar.setTime(minFileDate) ;
			
			fileDate = fileCalendar.getTimeInMillis() ;
			minDate = minCalendar.getTimeInMillis() ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The comparison is inclusive: with expireDays 7, a file dated exactly seven days ago is
		// deleted, and one dated six days ago is kept.
		return fileDate <= minDate;
	}
	
	
	/**
	 * Starting the thread runs one cleaning pass and then ends.
	 */
	@Override
	public void run() {
		try {
			this.clean() ;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getExpireDays() {
		return _expireDays ;
	}
	
	public String getLogFileDateFormat() {
		return LOG_FILE_NAME_DATE_FORMAT ;
	}
	
}
