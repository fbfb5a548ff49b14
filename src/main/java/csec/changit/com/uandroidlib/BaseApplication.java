/*
 * Application subclass that stores itself for Instance() in onCreate, so Instance() returns null
 * before then, and forwards create and terminate to SdkJavaBridge.
 */
package csec.changit.com.uandroidlib;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication m_App;

    public static BaseApplication Instance() {
        return m_App;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;
        AndroidPluginTools.PrintLog("BaseApplication onCreate");
        SdkJavaBridge.SdkApplicationCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SdkJavaBridge.OnTerminate();
    }
}
