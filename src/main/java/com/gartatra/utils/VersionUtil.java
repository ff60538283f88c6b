/*
 * Reads this app's own version code and version name from its PackageInfo through the
 * PackageManager.
 */
package com.gartatra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	// 获取应用的版本号  
	public static int getVersionCode(Context context) {  
	    int versionCode = 0;  
	    // 获取软件版本号，对应AndroidManifest.xml下android:versionCode  
		try {
			// context上下文通过调用getPackageManager() 取得PackageManager实例，  
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(  
					context.getPackageName(), 0);
	        versionCode = packInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // If the lookup throws NameNotFoundException, the stack trace is printed and 0 is
	        // returned.
	        e.printStackTrace(); 
	    }
	    return versionCode;  
	}
	
	// 获取应用的版本名称  
	public static  String getVersionName(Context context) {  
	    String versionName = "";  
	    //获取软件版本名称，对应AndroidManifest.xml下android:versionName  
	    try {  
	        //context上下文通过调用getPackageManager() 取得PackageManager实例，  
	        //其将返回包含所有包内文件信息的PackageInfo对象，调用 PackageInfo中相应地字段来获取指定的信息  
	        PackageInfo packInfo = context.getPackageManager().getPackageInfo(  
	                context.getPackageName(), 0);  
	        versionName = packInfo.versionName;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        // On the same failure the method returns the initial versionName instead of throwing.
	        e.printStackTrace();  
	    }  
	    return versionName;  
	}
}
