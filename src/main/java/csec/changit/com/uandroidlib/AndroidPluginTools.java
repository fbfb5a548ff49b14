/*
 * Static helpers, most acting on the activity from AndroidPlugin.getUnityActivity_(). They cover
 * debug logging, permission checks and byte reads from bundled assets or the APK expansion (OBB)
 * zip. They also find, download and unpack the main OBB, query storage sizes, describe the device
 * as JSON, open the app settings screen and show toasts and dialogs. Asset and OBB reads both go
 * through ReadBytes, so a file that cannot be opened gives an empty array rather than an
 * exception. UnzipObbFile resets the progress counter and starts an UnzipTask; progress and
 * failure sit in static fields read through GetObbUnzipProgress and GetObbUnzipFailed.
 */
package csec.changit.com.uandroidlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

class AndroidPluginTools {
    /**
     * Off by default, so both PrintLog overloads write nothing unless this flag is changed.
     */
    private static boolean bShowLog = false;
    public static void PrintLog(String tag, String msg){
        if (bShowLog)
            Log.d(tag, msg);
    }

    /**
     * Same as the two-argument form, with a fixed tag.
     */
    public static void PrintLog(String msg){
        if (bShowLog)
            Log.d("Changit", msg);
    }

    /**
     * Calls the framework checkSelfPermission on the plugin's activity, a Context method present
     * from API 23.
     */
    public static boolean CheckSelfPermission(String permissionName) {
        int permissionState = AndroidPlugin.getUnityActivity_().checkSelfPermission(permissionName);
        return permissionState == PackageManager.PERMISSION_GRANTED ? true : false;
    }

    /**
     * Drains the stream in 1024-byte chunks and then closes both streams. On an IOException it
     * returns the bytes read before the error, which may be none. A file that could not be opened
     * (null stream) gives no bytes.
     */
    private static byte[] ReadBytes(InputStream inputStream)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (inputStream == null) {
            return outputStream.toByteArray();
        }
        byte[] buf =new byte[1024];
        try{
            // read returns -1 at end of stream, and each pass copies only len bytes, so a short
            // final read of 300 bytes adds 300, not 1024.
            for(int len = 0; (len = inputStream.read(buf)) != -1;){
                outputStream.write(buf,0,len);
            }
            outputStream.close();
            inputStream.close();
        }catch(IOException e){
            Log.v("unity",e.getMessage());
        }
        return outputStream.toByteArray();
    }

    /**
     * Opens path relative to the APK assets folder; on failure the null stream makes ReadBytes
     * return an empty array.
     */
    public static byte[] LoadSteamingAssetFile(String path)
    {
        InputStream inputStream = null;
        try {
            inputStream = AndroidPlugin.getUnityActivity_().getAssets().open(path);
        } catch (IOException e) {
            Log.v("unity", path + " fail!\n" + e.getMessage());
        }
        return ReadBytes(inputStream);
    }

    public static byte[] LoadObbFile(String path) {
        InputStream inputStream = null;
        try {
            // Opens the main expansion file for AndroidPlugin.versionCode; the patch version 0
            // means no patch file is merged in.
            ZipResourceFile zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(AndroidPlugin.getUnityActivity_(), AndroidPlugin.versionCode, 0);
            if (zipResourceFile != null)
                inputStream = zipResourceFile.getInputStream(path);
            else
                Log.v("unity","====>ZipResourceFile null");
        } catch (IOException e) {
            Log.v("unity", path + " failed\n" + e.getMessage());
        }
        return ReadBytes(inputStream);
    }

    private final static String EXP_PATH = "/Android/obb/";
    /**
     * Progress of the current unzip, reset to 0 when one starts and returned unchanged by
     * GetObbUnzipProgress.
     */
    public static int _upzipProcess = 0;
    public static boolean _unzipFailed = false;
    public static String _obbName;
    public static String _outputPath;
    public static void UnzipObbFile(String outputPath) {
        // _outputPath is stored even when no OBB exists, while _obbName is set only when an unzip
        // actually starts.
        _outputPath = outputPath;
        String obbName = getObbFileName();
        if (hasObb()) {
            // Full path of the downloaded OBB at the downloader's save location; the task gets
            // this path as its only argument.
            String obbpath = Helpers.generateSaveFileName(AndroidPlugin.getUnityActivity_(), obbName);
            _upzipProcess = 0;
            _obbName = obbName;
            UnzipTask unzipTask = new UnzipTask();
            unzipTask.execute(obbpath);
        }
        return;
    }

    /**
     * Runs only when the expansion file is missing. It starts the downloader activity with the
     * current activity's class name as an extra, then finishes the current activity.
     */
    public static void CallObbDownload()
    {
        boolean isMountObb = hasObb();
        if (isMountObb == false) {
            Intent activity_intent = new Intent(AndroidPlugin.getUnityActivity_(), UnityDownloaderActivity.class);
            activity_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity_intent.putExtra("unityplayer.Activity", AndroidPlugin.getUnityActivity_().getClass().getName());
            AndroidPlugin.getUnityActivity_().startActivity(activity_intent);
            AndroidPlugin.getUnityActivity_().finish();
        }
    }

    public static int GetObbUnzipProgress() {
        return _upzipProcess;
    }
    public static boolean GetObbUnzipFailed() {
        return _unzipFailed;
    }

    /**
     * Joins outputPath and the OBB name with no separator added, so outputPath must end in one.
     * Example: "/data/x/" with main.5.com.example.game.obb checks
     * /data/x/main.5.com.example.game.obb.
     */
    public static boolean checkObbUnpacked(String outputPath) {
        String obbName = getObbFileName();
        File checkFile = new java.io.File(outputPath + obbName);
        return checkFile.exists();
    }

    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Free space on primary external storage in whole MB: available blocks times block size,
     * divided by 1024 twice. Example: 262144 blocks of 4096 bytes is 1073741824 bytes, which is
     * 1024 MB. The long getters are used from API 18 (JELLY_BEAN_MR2), where they were added.
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize, availCount;
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            blockSize = sf.getBlockSizeLong();
            availCount = sf.getAvailableBlocksLong();
        }else{
            blockSize = sf.getBlockSize();
            availCount = sf.getAvailableBlocks();
        }
        return availCount*blockSize/1024/1024;
    }

    /**
     * Total size of primary external storage in MB, computed the same way from the block count.
     */
    public static long getSDAllSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize, blockCount;
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
        }else{
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
        }

        return blockCount*blockSize/1024/1024;
    }

    /**
     *
     * @return  当前手机的ROM容量, MB为单位
     */
    public static long getTotolRomSpace() {
        // Measures the internal data partition, not external storage, with the int getters and no
        // API check.
        File dataPath = Environment.getDataDirectory();
        StatFs dataPathStat = new StatFs(dataPath.getPath());
        long blockCount = dataPathStat.getBlockCount();
        long blockSize = dataPathStat.getBlockSize();
        long totalSize = blockCount * blockSize / 1024 / 1024;
        Log.v("unity", "手机Rom总容量:" + totalSize + "M");
        return totalSize;
    }

    /**
     *
     * @return 当前手机的可用ROM容量(手机剩余内存), MB为单位
     */
    public static long getRomSpace() {
        // Same data partition as above, using available instead of total blocks.
        File dataPath = Environment.getDataDirectory();
        StatFs dataPathStat = new StatFs(dataPath.getPath());
        long blockSize = dataPathStat.getBlockSize();
        long availableBlocks = dataPathStat.getAvailableBlocks();
        long availableSize = availableBlocks * blockSize / 1024 / 1024;
        Log.v("unity", "手机Rom可用容量:" + availableSize + "M");
        return availableSize;
    }

    /**
     * Lists the entries of an asset folder; returns null, not an empty array, when listing fails.
     */
    public static String[] getFilesFromDir(String path) {
        String[] assets = null;
        try {
            assets = AndroidPlugin.getUnityActivity_().getAssets().list(path);
        } catch (IOException e) {
            Log.v("unity", e.toString());
        }
        return assets;
    }

    /**
     * Asks the platform StorageManager whether the main OBB for the installed versionCode is
     * mounted and returns its mount path. Returns an empty string when it is not mounted or any
     * exception occurs.
     */
    public static String getObbFilePath() {
        String path = "";
        try {
            String packageName = AndroidPlugin.getUnityActivity_().getPackageName();
            PackageInfo packageInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getPackageInfo(packageName, 0);
            String fileName = "main." + packageInfo.versionCode + "." + packageName + ".obb";
            if (AndroidPlugin.storageManager.isObbMounted(fileName)) {
                path = AndroidPlugin.storageManager.getMountedObbPath(fileName);
                Log.v("unity", path);
            } else {
                Log.v("unity", fileName + " is not mounted!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Modification time in milliseconds of the downloaded main OBB, or -1 when the file is absent
     * or a lookup throws; hasObb(long) compares against a value of this kind.
     */
    public static long GetObbLastModified() {
        try {
            String packageName = AndroidPlugin.getUnityActivity_().getPackageName();
            PackageInfo packageInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getPackageInfo(packageName, 0);
            String obbFileName = Helpers.getExpansionAPKFileName(AndroidPlugin.getUnityActivity_(), true, packageInfo.versionCode);
            File file = new File(Helpers.generateSaveFileName(AndroidPlugin.sContext, obbFileName));
            if (file.exists())
                return file.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when the main expansion file for the installed versionCode exists at the downloader's
     * save path; false as well on any exception.
     */
    public static boolean hasObb() {
        boolean isExist = false;
        try {
            String packageName = AndroidPlugin.getUnityActivity_().getPackageName();
            PackageInfo packageInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getPackageInfo(packageName, 0);
            String obbFileName = Helpers.getExpansionAPKFileName(AndroidPlugin.getUnityActivity_(), true, packageInfo.versionCode);
            isExist = (new File(Helpers.generateSaveFileName(AndroidPlugin.sContext, obbFileName)).exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * True only if that file exists and its modification time equals lastModified exactly; a
     * missing file gives false whatever value is passed.
     */
    public static boolean hasObb(long lastModified) {
        boolean isExist = false;
        try {
            String packageName = AndroidPlugin.getUnityActivity_().getPackageName();
            PackageInfo packageInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getPackageInfo(packageName, 0);
            String obbFileName = Helpers.getExpansionAPKFileName(AndroidPlugin.getUnityActivity_(), true, packageInfo.versionCode);
            File file = new File(Helpers.generateSaveFileName(AndroidPlugin.sContext, obbFileName));
            if (file.exists()) {
                if (lastModified == file.lastModified()) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Builds main.<versionCode>.<packageName>.obb, for example main.12.com.example.game.obb; an
     * empty string if the package lookup throws.
     */
    public static String getObbFileName() {
        String obbFileName = "";
        try {
            PackageManager packageManager = AndroidPlugin.getUnityActivity_().getPackageManager();
            String packageName = AndroidPlugin.getUnityActivity_().getPackageName();

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            obbFileName = "main." + packageInfo.versionCode + "." + packageName + ".obb";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obbFileName;
    }

    /**
     * Returns at most one path: the main OBB under <external storage>/Android/obb/<package>. It is
     * included only if storage is mounted, the folder exists, versionCode is positive and the path
     * is a regular file; otherwise the array is empty.
     */
    public static String[] getAPKExpansionFiles() {
        String packageName = AndroidPlugin.sContext.getPackageName();
        Vector<String> ret = new Vector<>();
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // build the path to the obb file
                File root = Environment.getExternalStorageDirectory();
                File expPath = new File(root.toString() + EXP_PATH + packageName);
                PackageInfo packageInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getPackageInfo(packageName, 0);
                if (expPath.exists()) {
                    if (packageInfo.versionCode > 0) {
                        String strMainPath = expPath + File.separator + "main." + packageInfo.versionCode + "." + packageName + ".obb";
                        File main = new File(strMainPath);
                        if (main.isFile()) {
                            ret.add(strMainPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] retArray = new String[ret.size()];
        ret.toArray(retArray);
        return retArray;
    }

    /**
     * Checks only that external storage is mounted; no OBB file is looked at.
     */
    public static boolean IsObbMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Serializes identifiers and version data into one JSON string. idfa is always empty,
     * app_version_first is a fixed string, and app_version joins version name and code with a dot
     * (1.4 and 37 give 1.4.37). A JSONException returns an empty string.
     */
    public static String GetDeviceInfo() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("open_id", LilithSDKManager.open_id);
            jsonObj.put("pack_name",AndroidPlugin.getUnityActivity_().getPackageName());
            jsonObj.put("channel_id", AppUtils.getChannelID(AndroidPlugin.currentActivity));
            jsonObj.put("idfa", "");
            jsonObj.put("android_id",DeviceUtils.getAndroidId(AndroidPlugin.currentActivity));
            jsonObj.put("google_aid",DeviceUtils.getGoogleAdId(AndroidPlugin.currentActivity));
            jsonObj.put("os_type","android");
            jsonObj.put("os_version",DeviceUtils.getOSVersion());
            jsonObj.put("app_version", AppUtils.getVersionName(AndroidPlugin.currentActivity)+"."+AppUtils.getVersionCode(AndroidPlugin.currentActivity));
            jsonObj.put("device_model",DeviceUtils.getDeviceModel());
            jsonObj.put("app_version_first","0.2.0.63");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Opens this app's details page in system settings, using a package: URI built from the
     * package name.
     */
    public static void StartAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + AndroidPlugin.getUnityActivity_().getPackageName()));
        AndroidPlugin.getUnityActivity_().startActivity(intent);
    }

    /**
     * Reads an integer manifest meta-data entry and returns it as text; Bundle.getInt gives 0 for
     * a missing key or a value of another type.
     */
    public static String GetMetaData(String metaName) throws PackageManager.NameNotFoundException {
        String packageName= AndroidPlugin.getUnityActivity_().getPackageName();
        ApplicationInfo applicationInfo = AndroidPlugin.getUnityActivity_().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        return Integer.toString(applicationInfo.metaData.getInt(metaName));
    }


    public static void makeText(Context context, CharSequence text) {
        android.widget.Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void makeText(Context context, int resId) {
        android.widget.Toast toast = android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows a two-button dialog that can be cancelled, on the plugin's activity; both buttons only
     * dismiss it.
     */
    public static void ShowAlerDialog(String title,String content,String confirmBtnName,String cancelBtnName){
        AlertDialog.Builder builder =new AlertDialog.Builder(AndroidPlugin.getUnityActivity_());
        builder.setTitle(title).setMessage(content).setPositiveButton(confirmBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton(cancelBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
}
