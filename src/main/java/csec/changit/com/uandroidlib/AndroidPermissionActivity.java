/*
 * Asks for audio recording, phone state and external storage permissions, and reports the outcome
 * to the caller through setResult with code 10 and a boolean "result" extra. onCreate shows a
 * dialog that cannot be cancelled; its button starts askMultiplePermission, which requests only
 * the permissions not yet held and keeps their names in needPermission. onRequestPermissionsResult
 * then does one of three things. It finishes with the result. Or it shows a retry dialog that
 * requests the denied names again through secondsConfirms. Or, when a denied permission no longer
 * gets a rationale, it sends the user to the app settings screen and finishes with false.
 */
package csec.changit.com.uandroidlib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidPermissionActivity extends Activity {


    /**
     * Text of the first dialog, listing all three permissions at once. The three single-permission
     * strings below are appended to sorryContent to build the retry text for only the denied ones.
     */
    static String content= "Counter Storm requires you to grant the following permissions in order to run the game properly.\n" +
                "- Storage: Required to install and load critical game resources.\n" +
                "- Audio: Required for activating battleground chatting function.\n"+
                "- IMEI: Required to avoid missing of guest account.\n" +
                "Please note that Counter Storm will only access files created by the game and stored on your device. Your personal media, photos, and files will NOT be accessed.";

    /**
     * Header of the retry and settings dialogs; onRequestPermissionsResult appends one line per
     * denied permission to it.
     */
    static String sorryContent="Sorry, the game requires explicit permissions in order to provide the best gaming experience. Continue to grant Counter Storm the following permissions?\n";

    static String storageContent= "- Storage: Required to install and load critical game resources.\n";
    static String audioContent="- Audio: Required for activating battleground chatting function.\n";
    static String imeiContent="- IMEI: Required to avoid missing of guest account.\n";
    /**
     * Names requested in the current round, rebuilt by each askMultiplePermission call and saved
     * across recreation, so onRequestPermissionsResult can seed its result map from it.
     */
    private  ArrayList<String> needPermission;
    /**
     * Full set asked for after the first dialog; this order is the order of the system request.
     */
    private String[] permissionArray=new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Names denied in the latest result; the retry dialog's Confirm button requests exactly these
     * again.
     */
    private List<String> secondsConfirms=new ArrayList<>();
    HashMap<String,String> permissionTipMap= new HashMap<String, String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the names saved by onSaveInstanceState; on a first start needPermission stays
        // null until askMultiplePermission runs.
        if (savedInstanceState != null) {
            needPermission = savedInstanceState.getStringArrayList("needPermission");
        }
        permissionTipMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,storageContent);
        permissionTipMap.put(Manifest.permission.RECORD_AUDIO,audioContent);
        permissionTipMap.put(Manifest.permission.READ_PHONE_STATE,imeiContent);
        // Shown on every onCreate, a recreated one included; its single positive button is what
        // starts the request.
        ShowAlerDialog("Permission Request",content,"Ok","Ok");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A result that reaches the recreated activity still finds what was requested.
        outState.putStringArrayList("needPermission", needPermission);
    }

    /**
     * Builds a dialog with one positive button that cannot be cancelled; clicking it runs
     * askMultiplePermission over permissionArray, so nothing is requested until the user confirms.
     */
    public void ShowAlerDialog(String title,String content,String confirmBtnName,String cancelBtnName){
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title).setMessage(content).setPositiveButton(confirmBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askMultiplePermission(permissionArray);
            }
        }).show();
    }

    /**
     * Overload used for the retry list. It rebuilds needPermission from the names not yet granted
     * and requests them with code 10. If all are already granted, no request is sent: it reports
     * true and finishes.
     */
    public void askMultiplePermission(List<String> permissionArray) {
        needPermission=new ArrayList<>();
        for (String permissionName : permissionArray) {
            if (checkIsAskPermission(this, permissionName) == false) {
                Log.d("unity needPermission: ", permissionName);
                needPermission.add(permissionName);
            }
        }
        if (needPermission.size()>0){
            // Code 10 is the only code onRequestPermissionsResult handles; the system answer
            // arrives there later, not on return from this call.
            ActivityCompat.requestPermissions(this, needPermission.toArray(new String[needPermission.size()]), 10);
        } else {
            // Everything is already held, so the caller gets result true under the same code 10
            // used for every outcome.
            Intent intent = new Intent(this, AndroidPlugin.class);
            intent.putExtra("result", true);
            setResult(10, intent);
            finish();
        }
    }


    /**
     * Array form of the same steps, used for the first request. Example: if only storage is
     * already granted, needPermission becomes [RECORD_AUDIO, READ_PHONE_STATE] and those two go to
     * the system dialog; if all three are granted, the activity finishes at once with true.
     */
    public void askMultiplePermission(String[] permissionArray) {
        needPermission=new ArrayList<>();
        for (String permissionName : permissionArray) {
            if (checkIsAskPermission(this, permissionName) == false) {
                Log.d("unity needPermission: ", permissionName);
                needPermission.add(permissionName);
            }
        }
        if (needPermission.size()>0){
            ActivityCompat.requestPermissions(this, needPermission.toArray(new String[needPermission.size()]), 10);
        } else {
            Intent intent = new Intent(this, AndroidPlugin.class);
            intent.putExtra("result", true);
            setResult(10, intent);
            finish();
        }
    }

    /**
     * Returns true when the permission is already held, so false means it still has to be asked
     * for.
     */
    public boolean checkIsAskPermission(Context context, String permission) {
            int permissionState = ContextCompat.checkSelfPermission(context,
                    permission);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            else{
                return false;
            }
    }

    /**
     * True only if every name in list maps to PERMISSION_GRANTED in maps; an empty list gives
     * true.
     */
    public boolean checkIsAskPermissionState(Map<String,Integer> maps,String[] list) {
        boolean pass = true;
        for(int i = 0 ; i < list.length ; i++){
            if(maps.get(list[i]) != PackageManager.PERMISSION_GRANTED){
                pass = false;
                break;
            }
        }
        return pass;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // An interrupted request brings empty arrays: a cancel, reported as false.
                boolean isAllPass=permissions.length>0;
                // Starts with every requested name marked granted, then overwrites each entry with
                // what the system reported.
                Map<String,Integer> permissionMap=new HashMap<>();
                for (String name:
                        needPermission) {
                    permissionMap.put(name,PackageManager.PERMISSION_GRANTED);
                }
                // Reset so a retry carries only the names denied in this round.
                secondsConfirms=new ArrayList<>();

                // permissions and grantResults are parallel arrays. If both come back empty,
                // nothing is recorded and the else branch below reports isAllPass, false.
                for(int i = 0 ; i < permissions.length ; i++){
                    Log.d("unity permission: ", permissions[i]+"("+grantResults[i]+")");
                    permissionMap.put(permissions[i],grantResults[i]);
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        Log.d("unity failedPermission: ", permissions[i]+"("+grantResults[i]+")");
                        isAllPass=false;
                        secondsConfirms.add(permissions[i]);
                    }
                }
                // Array copy, read by index in the loop below.
                String[] secondsConfirmsArray=new String[secondsConfirms.size()];
                secondsConfirms.toArray(secondsConfirmsArray);
                if (secondsConfirms.size()>0){
                    boolean tryAgain =false;
                    String tryAgainTip=sorryContent;
                    // Builds the retry text one denied permission at a time. Example: audio and
                    // storage denied, both still given a rationale, makes tryAgainTip sorryContent
                    // plus audioContent plus storageContent, and the retry dialog is shown once
                    // after the loop.
                    for(int i=0;i<secondsConfirms.size();i++){
                        // A false answer for a denied permission is taken to mean the system
                        // dialog will not appear again for it, as after the user chose not to be
                        // asked again.
                        boolean isSecondRequest= ActivityCompat.shouldShowRequestPermissionRationale(AndroidPlugin.currentActivity, secondsConfirmsArray[i]);
                        if(secondsConfirmsArray[i].equals(Manifest.permission.RECORD_AUDIO)){
                            tryAgainTip+=audioContent;
                        }
                        if(secondsConfirmsArray[i].equals(Manifest.permission.READ_PHONE_STATE)){
                            tryAgainTip+=imeiContent;
                        }
                        if(secondsConfirmsArray[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            tryAgainTip+=storageContent;
                        }

                        // At the first such permission the loop stops, so the settings dialog
                        // shows only the lines appended so far. Example: audio with a rationale,
                        // then phone state without one, gives the audio and IMEI lines and nothing
                        // for storage.
                        if(!isSecondRequest){
                            OpenSettingPanel("Permission Request",tryAgainTip,"OK","OK");
                            return;
                        }
                        else{
                            tryAgain=true;
                        }
                    }
                    // Reached only when every denied permission still gets a rationale.
                    if(tryAgain){
                        TryAgainReqestPermisson("Permission Request",tryAgainTip,"Confirm","Decline");
                    }
                }
                else{
                    // Nothing was denied, so isAllPass is false only for an interrupted request.
                    Intent intent = new Intent(this, AndroidPlugin.class);
                    intent.putExtra("result", isAllPass);
                    setResult(10, intent);
                    finish();
                }


                break;
            }

            default:
                break;
        }
    }

    /**
     * Dialog that cannot be cancelled; its positive button opens this app's details screen in
     * system settings and finishes with result false, whatever the user then changes there.
     */
    public void OpenSettingPanel(String title,String content,String confirmBtnName,String cancelBtnName){
        AlertDialog.Builder builder =new AlertDialog.Builder(AndroidPermissionActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title).setMessage(content).setPositiveButton(confirmBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidPluginTools.StartAppSettings();
                Intent intent = new Intent(AndroidPermissionActivity.this, AndroidPlugin.class);
                intent.putExtra("result", false);
                setResult(10, intent);
                finish();
            }
        }).show();
    }

    /**
     * Two-button retry dialog. Confirm requests secondsConfirms again through the List overload,
     * which skips anything granted in the meantime; Decline finishes with result false.
     */
    public void TryAgainReqestPermisson(String title,String content,String confirmBtnName,String cancelBtnName)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title).setMessage(content).setPositiveButton(confirmBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askMultiplePermission(secondsConfirms);
            }
        }).setNegativeButton(cancelBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AndroidPermissionActivity.this, AndroidPlugin.class);
                intent.putExtra("result", false);
                setResult(10, intent);
                finish();
            }
        }).show();
    }
}
