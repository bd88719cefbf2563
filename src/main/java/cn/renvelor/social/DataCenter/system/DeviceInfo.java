/*
 * Static helpers that probe the device through Android system services: connectivity, telephony
 * identifiers, location providers, the WebView user agent and the cameras. Most methods take a
 * Context and look everything up fresh on each call. The channel value and the screen size fields
 * are static, so one value is shared by the whole process. getNetworkState turns the active
 * connection into one of the NETWORK_ codes. getIMEI falls back to getAndroidId when the telephony
 * id is blank. openCamera uses the two private finders to choose a camera index, then opens that
 * camera and releases it.
 */
package cn.renvelor.social.DataCenter.system;

import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.Locale;

public class DeviceInfo {

	/**
	 * Starts at 0 and nothing in this class assigns it or screenHeight, so readers see 0 until
	 * something sets them.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	/**
	 * Result codes of getNetworkState; wifi is 1, below every mobile code, so a larger value does
	 * not mean a faster link.
	 */
	public final static int NETWORK_NONE = 0;
	public final static int NETWORK_WIFI = 1;
	public final static int NETWORK_MOBILE_2G = 2;
	public final static int NETWORK_MOBILE_3G = 3;
	public final static int NETWORK_MOBILE_4G = 4;

	/**
	 * Starts at 22; setChannel overwrites it for the whole process and getChannel reads it back,
	 * with no locking.
	 */
	private static int channel = 22;

	/**
	 * Returns true when neither the wifi nor the mobile network reports a connection, and false as
	 * soon as either one does. Only those two types are checked, so a device online through any
	 * other type still counts as disabled.
	 */
	public static boolean isNetworkDisable(Context context) {
		boolean flag = true;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != wifiNetInfo && wifiNetInfo.isConnected()) {
			flag = false;
		} else if (null != mobileNetInfo && mobileNetInfo.isConnected()) {
			flag = false;
		}

		return flag;
	}


	
	
	/**
	 * Maps the active network to a NETWORK_ constant. No active network, or a type name other than
	 * wifi or mobile, leaves NETWORK_NONE.
	 */
	public static int getNetworkState(Context context){
		int type = NETWORK_NONE;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if(info == null){
		}else{
			// The type name is lower-cased with Locale.ROOT so matching "wifi" and "mobile" does
			// not depend on the device language.
			if (info.getTypeName().toLowerCase(Locale.ROOT).equals("wifi")) {
				type = NETWORK_WIFI;
			}else if(info.getTypeName().toLowerCase(Locale.ROOT).equals("mobile")){
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Only LTE maps to 4G, and UNKNOWN gives NETWORK_NONE even though a mobile link is
				// active. The default label sits in the middle of the switch: UMTS falls through
				// into it, and any type not listed also lands there and reports 3G. A break placed
				// right after the UMTS label would leave UMTS at NETWORK_NONE.
				switch (tm.getNetworkType()) {
			    case TelephonyManager.NETWORK_TYPE_LTE:	//13
			    	type = NETWORK_MOBILE_4G;
			        break;
					
			    case TelephonyManager.NETWORK_TYPE_UNKNOWN://NETWORK_TYPE_UNKNOWN: 
			    	type = NETWORK_NONE;
			    	break;
			    	
			    case TelephonyManager.NETWORK_TYPE_1xRTT://NETWORK_TYPE_1xRTT: 
			    case TelephonyManager.NETWORK_TYPE_GPRS://NETWORK_TYPE_GPRS: 
			    case TelephonyManager.NETWORK_TYPE_CDMA://NETWORK_TYPE_CDMA: 
			    case TelephonyManager.NETWORK_TYPE_EDGE://NETWORK_TYPE_EDGE:
			    	type = NETWORK_MOBILE_2G;
			    	break;	    	

			    	
			    case TelephonyManager.NETWORK_TYPE_UMTS://NETWORK_TYPE_UMTS: 
			        
			    	default:
			    	type = NETWORK_MOBILE_3G;
			    	break; 
			    	
				// These types are set to 3G explicitly, which is the same result the default
				// gives.
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A: 
				case TelephonyManager.NETWORK_TYPE_EVDO_B:// NETWORK_TYPE_EVDO_B: 
						type = NETWORK_MOBILE_3G;
						break;
				}
			}
		}
		return type;
	}
	
	
	/**
	 * Returns the telephony device id. When that id is null or only whitespace, it returns the
	 * value from getAndroidId instead.
	 */
	public static String getIMEI(Context context)  {
 	   TelephonyManager mTelephonyMgr = (TelephonyManager)  
        context.getSystemService(Context.TELEPHONY_SERVICE);
 	   // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
 	   // it; nothing here catches that.
 	   String imei = mTelephonyMgr.getDeviceId();
 	   if(imei == null || imei.trim().length()==0){
 		  imei = getAndroidId(context);
 	   }
 	   return imei;
    }
	
	/**
     * 返回设备的IMSI */
    public static String getIMSI(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager)
            context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever the telephony service gives, which can be null, for example with no
        // SIM; no fallback is applied.
        return mTelephonyMgr.getSubscriberId();
    }
	
	
    /**
     * True when either the gps or the network provider is enabled. Any exception from the lookup,
     * including a null service, is swallowed and reported as false.
     */
    public static final boolean isOpenLocation(Context context)
    {
		LocationManager locationManager;
    	boolean allowLocation = false;
        try {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnable = locationManager.isProviderEnabled("gps");
            boolean networkEnable = locationManager.isProviderEnabled("network");
            allowLocation = (gpsEnable || networkEnable);
        } catch (Exception e) {
        }
        return allowLocation;
    }
	
	
    /**
     * Builds a WebView only to read its default user agent: a string containing "Mobile" gives 1,
     * and anything else gives 2.
     */
    public static int platform(Context context){
    	WebView webview = new WebView(context);
    	String agent  = webview.getSettings().getUserAgentString();
    	int plat = 1;
    	if(agent.contains("Mobile")){
    		plat = 1;
    	}else
    	{
    		plat = 2;
    	}
    	
    	return plat;
    }
    

	/**
	 * Returns the Settings.Secure ANDROID_ID as a string; it also calls getDeviceId, so it has the
	 * same permission requirement as getIMEI.
	 */
	private static String getAndroidId(Context context) {

        final TelephonyManager tm =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
          
        final String tmDevice, androidId, tmSerial;  
        tmDevice = "" + tm.getDeviceId();  
        tmSerial = "" + tm.getSimSerialNumber();  
        // Because of the "" + concatenation, a null lookup comes back as the text "null" rather
        // than null.
        androidId = ""
                + android.provider.Settings.Secure.getString(context.getContentResolver(),   
                android.provider.Settings.Secure.ANDROID_ID);  
        return androidId;  
    }  
	

	public static int getChannel() {
		return channel;
	}

	public static void setChannel(int channel) {
		DeviceInfo.channel = channel;
	}
	
	/*
	 * 判断相机是否能被打开
	 */
	public static boolean openCamera(boolean front) {
		// The result stays true unless finding or opening a camera throws. The front camera is
		// tried first, and the back one only when no front camera exists.
		boolean result = true;
		Camera mCameraDevice = null;
		int cameraIndex = 0;
		try {
			cameraIndex = findFrontCamera();
			if (cameraIndex == -1) {
				cameraIndex = findBackCamera();
			}
			// Camera.open throws when the camera is in use or cannot be connected, and that
			// exception is the false case.
			mCameraDevice = Camera.open(cameraIndex);
		} catch (Exception e) {
			result = false;
		}

		// The camera is released at once so the check does not hold it open; a failure while
		// releasing still leaves the result true.
		if (result == true) {
			try {
				mCameraDevice.setPreviewCallback(null);
				mCameraDevice.stopPreview();
				mCameraDevice.release();
			} catch (Exception e) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * @brief 寻找前置摄像头
	 * @return 前置摄像头的Id，-1表示未找到
	 */
	private static int findFrontCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		// Scans from index 0 and returns the first front-facing camera, so with several the lowest
		// index wins; with zero cameras the loop is skipped and the method returns -1.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}

	/**
	 * @brief 寻找后置摄像头
	 * @return 后置摄像头的Id，-1表示未找到
	 */
	private static int findBackCamera() {
		int cameraCount = 0;
		// Same scan as findFrontCamera, but for the first back-facing camera.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}
}
