/*
 * Manages the app's storage directories and its file cache through one shared instance. initPath
 * must run first: it picks external storage when mounted, otherwise the app's internal files
 * directory, creates the renvelor, image and apk folders under it, and only then marks the paths
 * available. isClearCache measures the image and apk folders in MiB and, at 500 or more, starts a
 * background thread in which manageCacheFiles walks a directory tree and deletes the oldest
 * matching files. The static helpers derive file names from URLs and create, test or delete single
 * files.
 */
package cn.renvelor.social.DataCenter;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cn.renvelor.social.utils.LogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileManager {

	public static final String SYSTEM_DIRECTORY = "/renvelor";
	
	private static String TAG = "FileManager";

	/**
	 * Created eagerly at class load; every caller shares its fields.
	 */
	private static FileManager inst = new FileManager();
	
	/**
	 * Set true only at the end of initPath, so the path getters return null until initialization
	 * finishes.
	 */
	private boolean available = false;
	
	private boolean isSDCardAvailable = false;
	
	private String rootPath;
	
	private String renvelorRootPath;
	
	public static final String DOWNLOAD_IMAGE_PATH = "/renvelor/image/";
	
	private String downloadImagePath;
	
	public static final String DOWNLOAD_APP_PATH = "/renvelor/apk/";
	
	private String mDownloadAppPath;
	
	private FileManager() {
	}
	
	public static FileManager getInstance() {
		return inst;
	}
	
	public boolean isSDCardAvailable() {
		return isSDCardAvailable;
	}
	
	/**
	 * Full means less than 20 MiB (20,971,520 bytes) of free space under the renvelor root.
	 */
	public boolean isFullForPlay() {
		return getAvailableSize(renvelorRootPath) < 20L * 1024 * 1024;
	}
	
	/**
	 * The threshold is 50 MiB (52,428,800 bytes); because getAvailableSize returns 0 on any
	 * exception, an unreadable path counts as full.
	 */
	public boolean isFullForRecord() {
		return getAvailableSize(renvelorRootPath) < 50L * 1024 * 1024;
	}

	/**
	 * Multiplies as long. For example, 5,000 free blocks of 4,096 bytes give 20,480,000 bytes,
	 * which is under 20 MiB, so isFullForPlay reports full.
	 */
	private long getAvailableSize(String path) {

		try {
			StatFs statFs = new StatFs(path);

			long blockSize = statFs.getBlockSize();

			long availableBlocks = statFs.getAvailableBlocks();

			return availableBlocks * blockSize;
		} catch (Exception e) {
			return 0;
		}

	}

	public void initPath(Context context) {

		// When external storage is not mounted, files go to internal storage and isSDCardAvailable
		// stays false.
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			rootPath = context.getFilesDir().getPath();
			isSDCardAvailable = false;
		}else{
			rootPath = android.os.Environment.getExternalStorageDirectory().getPath();
			isSDCardAvailable = true;
		}
		// initFolders builds each folder from the rootPath field, so that field must be set before
		// this call.
		initFolders(rootPath);
		available = true;
	}

	private void initFolders(String rootPath) {
		initvcheeseRootPath();
		initDownloadImagePath();
		initDownloadAppPath();
	}

	private void mkdir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getExternalStorageDirectory() {
		return android.os.Environment.getExternalStorageDirectory().getPath();
	}

	private void initvcheeseRootPath() {
		// For example, a root of "/x" gives "/x/renvelor".
		renvelorRootPath = rootPath + SYSTEM_DIRECTORY;
		mkdir(renvelorRootPath);
	}

	private void initDownloadImagePath() {
		downloadImagePath = rootPath + DOWNLOAD_IMAGE_PATH;
		mkdir(downloadImagePath);
	}

	public String getDownloadImagePath() {
		return !available ? null : downloadImagePath;
	}

	private void initDownloadAppPath() {
		mDownloadAppPath = rootPath + DOWNLOAD_APP_PATH;
		mkdir(mDownloadAppPath);
	}

	public String getDownloadAppPath() {
		return !available ? null : mDownloadAppPath;
	}

	/**
	 * Sums only the direct children; a subdirectory adds its own length(), not its contents, and a
	 * missing path or non-directory gives 0.
	 */
	private long getFileSize(String dirPath) {
		long size = 0;
		File file = new File(dirPath);
		File fileList[] = file.listFiles();
		if (fileList != null) {
			for (File tmpFile : fileList) {
				size += tmpFile.length();

			}
		} else {
			return size;
		}
		return size;
	}

	/**
	 * Converts bytes to MiB: 3,145,728 bytes gives 3.0. Needs initPath first, because new
	 * File(null) throws NullPointerException.
	 */
	public double getFileSize() {
		double size = getFileSize(downloadImagePath) + getFileSize(mDownloadAppPath);
		return size/1024/1024;
	}

	/**
	 * Deletes only the regular files directly in dirPath and leaves subdirectories; the returned
	 * size is always 0.
	 */
	public long clearCache(String dirPath) {
		long size = 0;
		File file = new File(dirPath);
		File fileList[] = file.listFiles();
		if (fileList != null) {
			for (File tmpFile : fileList) {
				if (tmpFile.isFile()) {
					tmpFile.delete();
				}
			}
		} else {
			return size;
		}
		return size;
	}
	
	public void clearCache() {
		clearCache(downloadImagePath);
		clearCache(mDownloadAppPath);
		// Also empties the disk cache of the image-loading library.
		ImageLoader.getInstance().clearDiskCache();
	}
	
	public static String getFileName(String url) {
		if(url == null || url.length() == 0) {
			return "";
		}
		for(int i = 0; i < 3; i++) {
			int index = url.indexOf("/");
			if(index == -1) {
				break;
			}
			url = url.substring(index + 1);
		}
		int index = url.lastIndexOf(".");
		if(index != -1) {
			url = url.substring(0, index) + ".renvelor";
		}
		url = url.replaceAll("/", "_");
		return url;
	}
	
	/**
	 * Keeps the last '/' itself: "a/b.jpg" gives "/b.jpg", and a URL with no '/' comes back
	 * unchanged.
	 */
	public static String getFileNameFromUrl(String url){
		if(url == null || url.length() == 0) {
			return "";
		}
		int index = url.lastIndexOf("/");
		if(index >= 0){
			url = url.substring(index);
		}
		return url;
	}
	/**
	 * Measured in MiB, compared against getFileSize().
	 */
	private static final int	MAX_FILE	= 500;

	
    /**
     * Any exception, including SecurityException, gives false.
     */
    public static boolean isFileExist(String filePath) {

        try {
            File f = new File(filePath);
            if (f != null && f.exists()) {
                return true;
            } else
                return false;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	

    /**
     * The parent directory must already exist; otherwise the IOException is printed and no file is
     * made.
     */
    public static void createFile(String filePath) {
    	File f = new File(filePath);
    	if(f!=null && !f.exists()){
    		try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    }
    
    public static void deleteFile(String filePath) {
    	File f = new File(filePath);
    	if(f!=null && f.exists()){
    		f.delete();
    	}
    	
    }

	/**
	 * The cast truncates, so 499.9 MiB becomes 499 and starts no trim; each call at or over 500
	 * starts its own thread.
	 */
	public void isClearCache(final String filePath) {
		LogUtil.e(TAG," getFileSize() == " + getFileSize());
		if((int)getFileSize() >= MAX_FILE){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					manageCacheFiles(filePath);
				}
			}).start();
		}
	}

	/**
	 * Recurses into subdirectories. Each directory trims only its own files named with the
	 * "renvelor" prefix, separately from its parent.
	 */
	public void manageCacheFiles(String filePath) {
				List<File> filePathList = new ArrayList<File>();
				File f = new File(filePath);
				File[] files = f.listFiles();
				if (files == null) {
					return;
				}

				// Subdirectories are trimmed before the files of this directory are.
				for (int j = 0; j < files.length; j++) {
					if (files[j].isDirectory()) {
						String dirPath = files[j].toString();
						manageCacheFiles(dirPath + "/");
					} else if (files[j].isFile()) {
						if (files[j].getName().startsWith("renvelor")) {
							filePathList.add(files[j]);
						}
					}

				}
				// With 40 or fewer matching files, all of them are deleted; for example, 100 files
				// lose their 40 oldest and keep 60.
				sortAndDeleteBySize(40,filePathList);
	}
	/**
	 * Sorts oldest first, then deletes all but the newest max+1: 50 files with max 40 lose 9 and
	 * keep 41.
	 */
	private void sortAndDelete(int max, List<File> filePathList) {
				
				if( filePathList.size() <= max){
					return;
				}
				
				File[] files = filePathList.toArray(new File[filePathList.size()]);
				
				for(int out = 1;out<files.length;out++){
					File tmp  = files[out];
					long temp = files[out].lastModified();
					int in = out;
					
					while(in>0 && files[in-1].lastModified() >= temp  ){
						files[in] = files[in-1];
						--in;
					}
					files[in]=tmp;
				}
				
				for( int i=0;i<files.length-(max+1);++i){
					 if(files[i].exists()){
						 files[i].delete();
					 }
				}
		 
	}
	/**
	 * Sorts by lastModified, not by length, and deletes the deleteCount oldest files.
	 */
	private void sortAndDeleteBySize(int deleteCount, List<File> filePathList) {
		if( filePathList.size() <= deleteCount){
			for(File file :  filePathList){
				file.delete();
			}
			return;
		}
		
		File[] files = filePathList.toArray(new File[filePathList.size()]);
		for(int out = 1;out<files.length;out++){
			File tmp  = files[out];
			long temp = files[out].lastModified();
			int in = out;
			
			// Insertion sort ascending by lastModified, so index 0 holds the oldest file.
			while(in>0 && files[in-1].lastModified() >= temp  ){
				files[in] = files[in-1];
				--in;
			}
			files[in]=tmp;
		}
		
		// More than deleteCount files exist here, so each index is in range.
		for( int i=0;i<deleteCount;++i){
				if(files[i].exists()){
					 LogUtil.e(TAG, "delete file name : "+getFileName(files[i].getAbsolutePath()));
					 files[i].delete();
				 }
		}
	}
	
}
