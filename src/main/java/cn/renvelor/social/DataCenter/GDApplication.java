/*
 * Application subclass that sets up each app process at startup. It stores itself in a static
 * field for getInstance and looks up the current process name by pid. Every process initializes
 * the XMPP implementation and starts XmppService. Only the process whose name equals the package
 * name also sets up analytics, sharing, file folders, the image loader and the fir.im SDK. Besides
 * startup, it hands out a lazily built five-thread executor, keeps weak references to low-memory
 * listeners that onLowMemory notifies and prunes, and stores a BaseActivity reference for later
 * reads.
 */
package cn.renvelor.social.DataCenter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.service.XmppService;
import cn.renvelor.social.ui.activity.BaseActivity;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import im.fir.sdk.FIR;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class GDApplication extends Application {
	private static final String TAG = "GDApplication";
	private ExecutorService mExecutorService;
	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * Application.
	 */
	private static GDApplication myApplication = null;
	boolean mode;
	public static long currChatUserId = -1;

	/**
	 * 把需要在application里初始化的初始化放在下面
	 */
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK calls below, which receive it as their context.
		myApplication = this;
		//先得到进程名称
		String currentProcessName = getProcessName(this, android.os.Process.myPid());
		// A null process name from a failed lookup compares unequal, so such a process takes the
		// secondary-process branch and only starts the XMPP service.
		boolean isMainProcess = "cn.renvelor.social".equals(currentProcessName);
		//只在主进程初始化
		if(isMainProcess){
			//初始化XmppService
			XmppServiceImpl.getInstance(myApplication,"com.wee.action.APPLICATION_ONCREATE").init();
			Intent intent = new Intent(this,XmppService.class);
			intent.setAction("com.wee.action.APPLICATION_ONCREATE");//创建Service
			startService(intent);
			

			MobclickAgent.updateOnlineConfig(myApplication);
			//初始化社会化分享平台
			ShareSDK.initSDK(myApplication);

			// Must run before initImageLoader, which reads its cache folder from FileManager's
			// download image path.
			FileManager.getInstance().initPath(this);//初始化相应的文件夹
			
			//初始化图片下载器，
			initImageLoader();
			
			//初始化 fir.im SDK
			FIR.init(this);
		}else{
			//初始化XmppService
			XmppServiceImpl.getInstance(myApplication,"com.wee.action.APPLICATION_ONCREATE").init();
			Intent intent = new Intent(this,XmppService.class);
			intent.setAction("com.wee.action.APPLICATION_ONCREATE");//创建Service
			startService(intent);
		}

		// Replaces the list built by the field initializer, so any listener registered before
		// onCreate is dropped.
		mLowMemoryListeners = new ArrayList<WeakReference<GDApplication.OnLowMemoryListener>>();
	}

	/**
	 * Scans the running app processes for the given pid. Returns that process's name, or null when
	 * the system returns no list or no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static GDApplication getInstance() {
		return myApplication;
	}

	/**
	 * Shared by the executor's threads, which are numbered from 1 upward: the first is named
	 * "GreenDroid thread #1", the next "#2".
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "GreenDroid thread #" + mCount.getAndIncrement());
		}
	};

	public ExecutorService getExecutor() {
		// Built on the first call with CORE_POOL_SIZE (5) threads and reused on every later call.
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
		}
		return mExecutorService;
	}

	public Class<?> getHomeActivityClass() {
		return null;
	}

	public Intent getMainApplicationIntent() {
		return null;
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
		}
	}

	public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			int i = 0;
			// Removes each entry for this listener and, in the same pass, any entry whose referent
			// was collected. The index advances only when nothing is removed, because remove
			// shifts later items left.
			while (i < mLowMemoryListeners.size()) {
				final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if (l == null || l == listener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		int i = 0;
		// Notifies live listeners in registration order and drops cleared references as it goes.
		// For entries [A, cleared, B], A is called, the cleared entry is removed, and then B (now
		// at index 1) is called.
		while (i < mLowMemoryListeners.size()) {
			final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
				i++;
			}
		}
	}

	public interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	/**
	 * Weak references let listeners be garbage collected without unregistering; their dead entries
	 * are removed lazily by the loops above.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();


	private static GDApplication instance = null;
	private BaseActivity baseActivity;

	public void destroy() {
		instance = null;
	}

	/**
	 * 返回传进来的BaseActivity的对象
	 **/
	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	/**
	 * 传进去一个BaseActivity的对象
	 **/
	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	
	/**
	 * 初始化图片下载器
	 * */
	private void initImageLoader(){
		 // Images are disk-cached without a size limit under the download image path, using
		 // MD5-derived file names. Only one size per image is kept in memory, loads run at a
		 // lowered thread priority, and the most recently queued task runs first (LIFO).
		 File cacheDir = new File(FileManager.getInstance().getDownloadImagePath());  
		 ImageLoaderConfiguration config =  (new ImageLoaderConfiguration.Builder(this)).  
		         threadPriority(Thread.NORM_PRIORITY - 2).  
		         denyCacheImageMultipleSizesInMemory().                        
		         discCache(new UnlimitedDiskCache(cacheDir)).  
		         discCacheFileNameGenerator(new Md5FileNameGenerator()).   
		         tasksProcessingOrder(QueueProcessingType.LIFO).  
		         build();  
		 ImageLoader.getInstance().init(config);  
	}
	
}
