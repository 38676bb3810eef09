package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.sytador.qlibrary.utils.CompressionUtil;

/**
 * Log 디렉토리 관리 클래스
 */
public class LogDirectory {
	public final static String ROOT_LOG_DIR_NAME = "Log" ;
	
	private Context _appContext = null;
	private String _logRootDirPath = "" ;			// Root Directory Path
	private String _logDirPath = "" ;				// 하위 디렉토리 Path
	private String _logDirName = "" ;				// 하위 디렉토리의 이름
	private boolean _isRootDir = false ; 		// 경로가 ROOT_LOG_DIR_NAME로 만들어 졌는지 여부(_logDirName 이름을 주지 않았거나 zip 함수로 압축된 압축파일 이름이 ROOT_LOG_DIR_NAME인경우) 
	
	private LogDirectory() {}
	
	/**
	 * The directory is created at construction. With an empty name, the log directory is the root
	 * itself.
	 */
	private LogDirectory(Context appContext, String logDirName) {
		_appContext = appContext ;
		_logRootDirPath = getRootDirPath() ;
		if(TextUtils.isEmpty(logDirName) == true) {
			_logDirName = ROOT_LOG_DIR_NAME ;
			_logDirPath = _logRootDirPath ;
			_isRootDir = true ;
		} else {
			_logDirName = logDirName ;
			_logDirPath = String.format("%s/%s", _logRootDirPath, _logDirName) ;
			_isRootDir = false ;
		}
		make() ;
	}
	
	/**
	 * 로그 디렉토리를 생성한다.
	 * 해당 이름으로 디렉토리가 이미 존재할 경우는 기존의 디렉토리 사용 
	 */
	public static LogDirectory newInstance(Context appContext, String logDirName) {
		return new LogDirectory(appContext, logDirName) ;
	}
	
	
	/**
	 * 로그 디렉토리를 생성한다.
	 * @return true:성공, false:실패
	 */
	public boolean make() {
		if(TextUtils.isEmpty(_logRootDirPath) == true || TextUtils.isEmpty(_logDirPath) == true) {
			return false ; 
		}
					
		File logDir = new File(_logDirPath) ;
		if(logDir.exists() == false) {
			// mkdir creates only the last path segment. Its result is ignored, so true means the
			// paths are set, not that the directory exists.
			logDir.mkdir() ;
		}
		return true ;
	}
	
	
	/**
	 * 로그 디렉토리와 그 하위 디렉토리 및 파일들을 삭제한다.
	 * 압축파일이 존재하면 압축파일도 같이 삭제된다.
	 * @return true:성공, false:실패
	 */
	public boolean delete() {
		if(TextUtils.isEmpty(_logRootDirPath) == true || TextUtils.isEmpty(_logDirPath) == true) {
			return false ; 
		}
		
		File logDir = new File(_logDirPath) ;
		File rootDir = _isRootDir ? new File(_logRootDirPath).getParentFile() : new File(_logRootDirPath) ;
		// Removes "<_logDirName>.zip" from the root before the tree itself; for the root instance
		// that file is "Log.zip" in the root's parent, where zip() places it.
		deleteZipFile(rootDir) ;
		return this.deleteDirectory(logDir) ;
	}
	
	
	private boolean deleteZipFile(File logDir) {
		if(logDir.exists() == false) {
			return false ; 
		}
		
		File[] childFileList = logDir.listFiles();
		String zipFileName = String.format("%s.zip", _logDirName) ;
		
		for (File childFile : childFileList)  {
			if (childFile.isFile()) {
				if(childFile.getName().equals(zipFileName)) {
					childFile.delete() ;
				}
			}
		}
		return true ;
	}
	
	private boolean deleteDirectory(File logDir) {		
		if(logDir.exists() == false) {
			return false ; 
		}
		
		File[] childFileList = logDir.listFiles();

		for (File childFile : childFileList)  {
			if (childFile.isDirectory()) {
				// Depth-first, so each directory is emptied before its own delete call.
				deleteDirectory(childFile) ;	// 하위 디렉토리
			} else {
				childFile.delete(); // 하위 파일
			}
		}
		return logDir.delete(); // root 삭제
	}
	
	
	/**
	 * 로그 디렉토리를 압축한다.
	 * @return 압축파일 경로. 실패 시 예외를 throw 한다.
	 */
	public String zip() throws Exception {
		if(TextUtils.isEmpty(_logRootDirPath) == true || TextUtils.isEmpty(_logDirPath) == true) {
			throw new Exception("Root디렉토리 경로가 없거나 로그 디렉토리 경로가 없어 압축을 할 수 없음.") ;
		}
		
		File logDir = new File(_logDirPath) ;
		if(logDir.exists() == false) {
			throw new Exception("로그 디렉토리가 존재하지 않아 압축을 할 수 없음.") ;
		} 
		
		CompressionUtil compressionUtil = new CompressionUtil() ;
		compressionUtil.zip(logDir) ; // 압축
		
		String zipFilePath = String.format("%s/%s.zip", _logRootDirPath, _logDirName) ;
		// For the root instance, the returned path is in the root's parent: root ".../files/Log"
		// gives ".../files/Log.zip". A subdirectory named "net" gives "<root>/net.zip".
		return _isRootDir ? String.format("%s/%s.zip", new File(_logRootDirPath).getParentFile().getAbsolutePath(), _logDirName) : zipFilePath ;
	}

	
	/**
	 * 로그 디텍토리가 봉함된 root path를 리턴한다.
	 * @return 로그 디렉토리가 봉함된 root path. context가 없을 경우 ""를 리턴한다.
	 */
	public String getRootDirPath() {
		if(_appContext == null) {
			return "" ;
		}
		
		// getExternalFilesDir returns null when external storage is unavailable, so the private
		// internal directory "app_Log" is used instead.
		File rootPath = _appContext.getExternalFilesDir(ROOT_LOG_DIR_NAME);
		
		if (rootPath == null) {
			rootPath = _appContext.getDir(ROOT_LOG_DIR_NAME, Context.MODE_PRIVATE);
		}
		
		if(rootPath.exists() == false) {
			rootPath.mkdir() ;
		}
		
		return rootPath != null ? rootPath.getAbsolutePath() : "" ;
	}
	
	
	/**
	 * 로그 디텍토리 하위 디텍토리 목록을 리턴한다.
	 * @return 로그 디렉토리 하위 디텍토리 목록이 없을 경우 null을 리턴한다.
	 */
	public ArrayList<String> getChildDirList() {
		// Returns null rather than an empty list when there are no subdirectories, so callers must
		// null-check.
		ArrayList<String> retList = null ;
		
		if(TextUtils.isEmpty(_logDirPath) == false) {
			File[] childFileList = new File(_logDirPath).listFiles() ;
			if(childFileList != null) {
				for(File childFile : childFileList) {
					if(childFile.isDirectory() == true) {
						if(retList == null) {
							retList = new ArrayList<String>() ;
						}
						retList.add(childFile.getName()) ;
					}
				}
			}
		}
		return retList ;
	}
	
	
	/**
	 * 로그 디렉토리의 full path를 리턴한다.
	 */
	public String getLogDirPath() {
		return _logDirPath ;
	}
	
	/**
	 * 로그 디렉토리의 이름을 리턴한다.
	 */
	public String getLogDirName() {
		return _logDirName ;
	}
	
	/**
	 * 로그 디렉토리를 생성할 때 이름을 주지 않거나 압축을 시도한후 압축파일의 이름이 ROOT_LOG_DIR_NAME일 경우 true를 리턴한다.
	 */
	public boolean isRootDir() {
		return _isRootDir ;
	}
}
