/*
 * Routes calls between the Unity game and the native SDK layer. Unity passes a method name and a
 * JSON string to CallJavaBridgeFun, which reflectively invokes the public static method of that
 * name that takes one String, and most of those hand the call to the SDK manager class. Replies
 * travel back through CallUnityMethod to the Unity object SDKReciver. Lifecycle and
 * activity-result methods take no JSON and are forwarded unchanged. Permission checks start in
 * ReqPermissionDlg or PopupReqPermission, and the system's answer arrives in
 * onRequestPermissionsResult; all of them report to Unity's OnPermissionPass with a numeric result
 * code.
 */
package csec.changit.com.uandroidlib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SdkJavaBridge
{
	/**
	 * Name of the Unity scene object that receives every message sent by CallUnityMethod, so it
	 * has to match an object in the running scene for replies to arrive.
	 */
	private static String unityObjName = "SDKReciver";

	public static void CallUnityMethod(String funcName,String jsonData){
		AndroidPluginTools.PrintLog("CallUnityMethod funcName:"+funcName+" jsonData:"+ jsonData);
		UnityPlayer.UnitySendMessage(unityObjName, funcName, jsonData);
	}
	/**
	 * Looks up a public method of this class named func that takes exactly one String, then
	 * invokes it with jsonData; the receiver argument is ignored because every such method here is
	 * static. Methods with no parameter or other parameter types, such as SdkApplicationCreate or
	 * onActivityResult, cannot be reached this way. Every reflective failure, including an
	 * exception thrown inside the target, is only logged, so Unity gets no reply for a failed
	 * call.
	 */
	public static void CallJavaBridgeFun(String func,String jsonData){
		try {
			AndroidPluginTools.PrintLog("CallJavaBridgeFun :" + func);
			Method methodObj = SdkJavaBridge.class.getMethod(func,new Class[]{String.class});
			methodObj.invoke(SdkJavaBridge.class, jsonData);
		} catch (SecurityException e) {
			AndroidPluginTools.PrintLog("SecurityException :" + e.getMessage());
		} catch (NoSuchMethodException e) {
			AndroidPluginTools.PrintLog("NoSuchMethodException :" + e.getMessage());
		} catch (InvocationTargetException e) {
			AndroidPluginTools.PrintLog("InvocationTargetException :" + e.getMessage());
		} catch (IllegalAccessException e) {
			AndroidPluginTools.PrintLog("IllegalAccessException :" + e.getMessage());
		} catch (IllegalArgumentException e) {
			AndroidPluginTools.PrintLog("IllegalArgumentException :" + e.getMessage());
		}
	}
	public static void SdkApplicationCreate(){
		LilithSDKManager.SdkApplicationCreate();
	}
	/**
	 * jsonData is only logged here. The manager is initialised before the voice engine, which is
	 * given both the application context and the Unity activity.
	 */
	public static void SdkInit( String jsonData ){
		
		AndroidPluginTools.PrintLog("SdkJavaBridge SdkInit:"+jsonData);
		LilithSDKManager.Init();
		GCloudVoiceEngine.getInstance().init(AndroidPlugin.getUnityActivity_().getApplicationContext(),
				AndroidPlugin.getUnityActivity_());
	}
	public static void StartLogin( String jsonData  ){	
		LilithSDKManager.StartLogin();
	}
	public static void StartPay( String jsonData  ){
		LilithSDKManager.StartPay(jsonData);
	}
	public static void SwitchAccount(  String jsonData ){
		LilithSDKManager.SwitchAccount();
	}
	public static void BindAccount(  String jsonData ){
		LilithSDKManager.BindAccount();
	}
	public static void SwitchOrBindAccount(  String jsonData ){
		LilithSDKManager.SwitchOrBindAccount();
	}
	public static void ShowFAQ(  String jsonData ){
		LilithSDKManager.ShowFAQ(jsonData);
	}
	public static void PlayerNewbieFinish(  String jsonData ){
		LilithSDKManager.PlayerNewbieFinish(jsonData);
	}
	public static void ShowConversation(  String jsonData ){
		LilithSDKManager.ShowConversation(jsonData);
	}
	public static void InitPlayerInfo(String jsonData){
		LilithSDKManager.InitPlayerInfo(jsonData);
	}
	/**
	 * Forwarded to the manager's UpdatePlayerLv rather than to a method of the same name.
	 */
	public static void PlayerAttributeUpdate(String jsonData){
		LilithSDKManager.UpdatePlayerLv(jsonData);
	}
	/**
	 * Has no body, but its presence lets CallJavaBridgeFun resolve this name without logging
	 * NoSuchMethodException, as with the other empty scene methods below.
	 */
	public static void SceneBattleEnter(String jsonData){
	}
	public static void SceneMainEnter( String jsonData){
		LilithSDKManager.SceneMainEnter(jsonData);
	}
	public static void SceneMainReady( String jsonData){

	}
	public static void SceneBattleReady( String jsonData){

	}
	public static void SceneMainExit( String jsonData){

	}

	public static void SceneBattleExit( String jsonData){
	}
	public static void GoogleLeaderBoard( String jsonData){
		LilithSDKManager.GoogleLeaderBoard(jsonData);
	}
	public static void GoogleAchievements(String jsonData){
		LilithSDKManager.GoogleAchievements(jsonData);
	}
	public static void GoogleAchievementsIncrement(String jsonData){
			LilithSDKManager.GoogleAchievementsIncrement(jsonData);
	}
	public static void GoogleGameSignIn(String jsonData){
		LilithSDKManager.GoogleGameSignIn(jsonData);
	}
	public static void GoogleGameSignOut(String jsonData){
		LilithSDKManager.GoogleGameSignOut(jsonData);
	}
	public static void IsGoogleGameAutoSignIn(String jsonData){
		LilithSDKManager.IsGoogleGameAutoSignIn(jsonData);
	}
	/**
	 * Takes the raw Intent rather than a JSON string, so it cannot be reached through
	 * CallJavaBridgeFun.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		LilithSDKManager.onActivityResult(requestCode, resultCode, data);
	}
	public static void OnPause(){
		LilithSDKManager.OnPause();
	}
	public static void OnResume(){
		LilithSDKManager.OnResume();
	}
	public static void OnDestroy(){
		LilithSDKManager.OnDestroy();
	}
	public static void OnTerminate(){
		LilithSDKManager.OnTerminate();
	}
	//checks which permission and popup request dialog by permission string named jsonData
	public static void ReqPermissionDlg(final String jsonData){
		AndroidPluginTools.PrintLog("ReqPermissionDlg:"+jsonData);
		try{
			// jsonData must hold strPermission and permissionCode; if parsing fails or a key is
			// missing, the exception is printed and Unity receives nothing.
			JSONObject jsonObj = new JSONObject(jsonData);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				//no runtime permissions before Android M, treat as granted
				jsonObj.put("result", 1);
				CallUnityMethod("OnPermissionPass",jsonObj.toString());
			}else {
				// Result 1 means already granted and 2 means the user denied earlier and a
				// rationale should be shown; only when neither applies is the system dialog
				// requested.
				int permissionState = AndroidPlugin.getUnityActivity_().checkSelfPermission(jsonObj.getString("strPermission"));
				if (permissionState != PackageManager.PERMISSION_GRANTED){
					if (ActivityCompat.shouldShowRequestPermissionRationale(AndroidPlugin.getUnityActivity_(),
							jsonObj.getString("strPermission"))) {
						jsonObj.put("result", 2);
						AndroidPluginTools.PrintLog("permissionState:" + jsonObj.toString());
						CallUnityMethod("OnPermissionPass", jsonObj.toString());
					} else {
						// The rationale check is false both on a first request and after a
						// permanent denial, so both cases end here. Nothing goes to Unity yet; the
						// answer comes later through onRequestPermissionsResult, with
						// permissionCode as its request code.
						ActivityCompat.requestPermissions(AndroidPlugin.getUnityActivity_(), new String[]{jsonObj.getString("strPermission")}, jsonObj.getInt("permissionCode"));
					}
				}else{
					jsonObj.put("result", 1);
					CallUnityMethod("OnPermissionPass",jsonObj.toString());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//requests the permission directly, without checking first
	public static void PopupReqPermission(final String jsonData){

		try{
			// Skips the granted and rationale checks of ReqPermissionDlg, so the outcome reaches
			// Unity only through onRequestPermissionsResult.
			JSONObject jsonObj = new JSONObject(jsonData);
			ActivityCompat.requestPermissions(AndroidPlugin.getUnityActivity_(), new String[] {jsonObj.getString("strPermission")},jsonObj.getInt("permissionCode"));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public static void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		Log.i("changit", "onRequestPermissionsResult requestCode:" + requestCode);
		AndroidPluginTools.PrintLog("onRequestPermissionsResult requestCode:"+requestCode);
		String permissionName = "";
		// Only these six request codes map back to a permission. Any other code leaves
		// permissionName empty, and the callback ends without telling Unity, so the permissionCode
		// values Unity sends must be among them, for example 1005 for audio recording.
		switch (requestCode) {
			case 1009:
				permissionName = Manifest.permission.CAMERA;
				break;
			case 1010:
				permissionName = Manifest.permission.ACCESS_FINE_LOCATION;
				break;
			case 1007:
				permissionName = Manifest.permission.GET_ACCOUNTS;
				break;
			case 1006:
				permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				break;
			case 1008:
				permissionName = Manifest.permission.READ_CALENDAR;
				break;
			case 1005:
				permissionName = Manifest.permission.RECORD_AUDIO;
				break;
			default:
				break;
		}
		if(!permissionName.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject();
				// reqID and permissionCode both carry the request code, because the JSON from the
				// original request is not available here.
				jsonObj.put("reqID",requestCode);
				jsonObj.put("strPermission",permissionName);
				jsonObj.put("permissionCode",requestCode);
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {
					jsonObj.put("result", 1);
					CallUnityMethod("OnPermissionPass",jsonObj.toString());
				}else {
					// Only the code's permission is checked, so a cancelled request, which
					// brings empty arrays, is answered as a denial.
					boolean isSecondRequest = ActivityCompat.shouldShowRequestPermissionRationale(AndroidPlugin.currentActivity,
							permissionName);
					// Result 0 means denied, but the system will still show the dialog on a later
					// request.
					if (isSecondRequest) {
						jsonObj.put("result", 0);
						AndroidPluginTools.PrintLog("isSecondRequest:" + jsonObj.toString());
						CallUnityMethod("OnPermissionPass", jsonObj.toString());
					} else {
						//denied and the system will not ask again
						jsonObj.put("result", 3);
						AndroidPluginTools.PrintLog("isSecondRequest:" + jsonObj.toString());
						CallUnityMethod("OnPermissionPass", jsonObj.toString());
					}
				}
			} catch (Exception ex) {
			}
		}
	}
}
