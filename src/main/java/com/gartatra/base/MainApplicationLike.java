/*
 * Acts as the application delegate that Tinker loads in place of the Application subclass.
 * onBaseContextAttached installs multidex and then Tinker through Bugly Beta. onCreate publishes
 * the application as a static context and this object as the instance, creates the shared request
 * queue, sets up the file downloader, starts Bugly crash reporting and registers the app with the
 * WeChat API. Other classes read these static fields; the base activity and fragment read the
 * context in their constructors. onTerminate releases the downloader.
 */
package com.gartatra.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gartatra.bean.WxInfoBase;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.File;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class MainApplicationLike extends DefaultApplicationLike {
    /**
     * Null until onCreate assigns it, and anything that reads it earlier gets null.
     */
    public static Context context;
    public static int WIN_WIDTH;
    public static int WIN_HEIGHT;
    public static IWXAPI api;
    private RequestQueue mRequestQueue;
    private static MainApplicationLike instance;
    public static WxInfoBase wxInfoBase;
    public static int wx_flag;

    public MainApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
         // The context must be set first, because initFileDownloader and WXAPIFactory both read
         // it.
         context = getApplication();
        instance = this;
        // The call creates the queue now; later calls return the same instance.
        getRequestQueue();
        initFileDownloader();
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);
        Bugly.setIsDevelopmentDevice(getApplication(),false);
        CrashReport .initCrashReport(getApplication(),"YOUR_BUGLY_APP_ID",false);
        //初始化微信API
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Multidex is installed before Tinker so that classes in the secondary dex files can be
        // loaded during the Tinker install.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    /**
     * registerActivityLifecycleCallbacks exists from API 14, which the annotation declares.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Null until onCreate has run.
     */
    public static MainApplicationLike getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on the first call and reused after that.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplication());
        }
        return mRequestQueue;
    }

    private void initFileDownloader() {
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
        // Downloads go to a "gartatra" folder at the root of external storage.
        builder.configFileDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "gartatra");
        // The downloader is set to a task size of three and five retries.
        builder.configDownloadTaskSize(3);
        builder.configRetryDownloadTimes(5);
        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }

    private void releaseFileDownloader() {
        FileDownloader.release();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the downloader that initFileDownloader set up in onCreate.
        releaseFileDownloader();
    }
}
