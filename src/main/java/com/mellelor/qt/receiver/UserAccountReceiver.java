/*
 * Keeps user account records matched across a set of packages by sending and receiving account
 * broadcasts. onReceive applies incoming save, delete and sync-save intents to UserAccountDao. An
 * incoming sync request is answered by sending every stored account back out as sync-save intents.
 * The static build methods create each kind of intent, and the send methods broadcast them under
 * PERMISSION_USER_ACCOUNT: once, left implicit, before Android O, and from O on once per target
 * package, each copy aimed explicitly at this receiver class.
 */
package com.mellelor.qt.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belvotia.bean.MessageShare2BoxInfoBean;
import com.belvotia.db.UserAccountDao;
import com.belvotia.db.UserEntity;
import com.belvotia.util.JsonUtils;
import com.belvotia.util.SPUtils;
import com.belvotia.util.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAccountReceiver extends BroadcastReceiver {

    /**
     * The build methods and onReceive both rely on these action strings and extra keys, so a value
     * changed on one side stops the exchange with packages still using the other value.
     */
    private static final String ACTION_SAVE = "com.mellelor.qt.user.account.save";
    private static final String ACTION_DELETE = "com.mellelor.qt.user.account.delete";
    private static final String ACTION_SYNC = "com.mellelor.qt.user.account.sync";
    private static final String ACTION_SYNC_SAVE = "com.mellelor.qt.user.account.sync.save";
    private static final String ACTION_OPEN_BOX2SHARE = "com.mellelor.qt.share.box2share";
    /**
     * From O on, explicit intents name this class inside each target package, so every target must
     * declare its receiver under this exact class name.
     */
    private static final String TARGET_RECEIVER_PATH = "com.mellelor.qt.receiver.UserAccountReceiver";
    private static final String KEY_USER_ENTITY_JSON = "key_user_entity_json";
    private static final String KEY_PACKAGE_NAME_FROM = "key_package_name_from";
    private static final String KEY_SHARE2BOX_BEAN_JSON = "key_share2box_bean_json";
    /**
     * Passed as the receiverPermission argument of every send method, so only receivers holding
     * this permission get these broadcasts.
     */
    private static final String PERMISSION_USER_ACCOUNT = "com.mellelor.qt.permission.USER_ACCOUNT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared against the constant, so a null action matches no branch and is
        // ignored; every branch also ignores an intent that has no extras.
        if(ACTION_SAVE.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String userName = bundle.getString("user_name");
                String userPassword = bundle.getString("user_password");
                // A missing flag defaults to 0, while a missing name or password is passed to the
                // DAO as null.
                int flag = bundle.getInt("user_flag",0);
                UserAccountDao.insert(context,userName,userPassword,flag);
            }
        }else if(ACTION_DELETE.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String userName = bundle.getString("user_name");
                UserAccountDao.deleteByName(context,userName);
            }
        }else if(ACTION_SYNC.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String fromPackageName = bundle.getString(KEY_PACKAGE_NAME_FROM);
                // A sync request is answered by pushing every local account to all targets; the
                // requester's package name is what stops a package from answering its own request.
                sendSyncSaveInfo2AllCpAndBox(context,fromPackageName);
            }
        }else if(ACTION_SYNC_SAVE.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String userJson = bundle.getString(KEY_USER_ENTITY_JSON);
                // The JSON is parsed into a UserEntity and given to saveSyncAccount; the sender's
                // package extra is not read on this path.
                UserAccountDao.saveSyncAccount(context,JsonUtils.object(userJson,UserEntity.class));
            }
        }
    }

    /**
     * 广播发送到注册的box 用于跳转分享页面
     * @param context
     * @param bean
     */
    public static Intent sendShare2BoxBroadcast(Context context,MessageShare2BoxInfoBean bean){
        Intent saveIntent = new Intent(ACTION_OPEN_BOX2SHARE);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages that are in the stopped
        // state, such as ones never launched.
        saveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        saveIntent.putExtra(KEY_SHARE2BOX_BEAN_JSON,JsonUtils.toJson(bean));
        // Unlike the build methods, this always aims at the fixed package rather than a
        // caller-given one, and it is sent without a receiver permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            saveIntent.setComponent(new ComponentName("com.mellelor.qt",TARGET_RECEIVER_PATH));
        }
        context.sendBroadcast(saveIntent);
        return saveIntent;
    }

    public static Intent buildSyncIntent(Context context, String packageName){
        Intent saveIntent = new Intent(ACTION_SYNC);
        saveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // This package's own name travels with the request so that sendSyncSaveInfo2AllCpAndBox on
        // the receiving side can detect requests that came from itself.
        saveIntent.putExtra(KEY_PACKAGE_NAME_FROM,SystemInfoUtils.getPackageName(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Before O the send methods pass null here and never set a component, so the intent
            // stays implicit and reaches every matching receiver.
            saveIntent.setComponent(new ComponentName(packageName,TARGET_RECEIVER_PATH));
        }
        return saveIntent;
    }

    public static Intent buildSyncSaveIntent(Context context, String packageName, UserEntity userEntity){
        Intent saveIntent = new Intent(ACTION_SYNC_SAVE);
        saveIntent.putExtra(KEY_USER_ENTITY_JSON,JsonUtils.toJson(userEntity));
        saveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        saveIntent.putExtra(KEY_PACKAGE_NAME_FROM,SystemInfoUtils.getPackageName(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            saveIntent.setComponent(new ComponentName(packageName,TARGET_RECEIVER_PATH));
        }
        return saveIntent;
    }

    public static Intent buildSaveIntent(String packageName, String userName, String userPassword, int userFlag){
        Intent saveIntent = new Intent(ACTION_SAVE);
        saveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        saveIntent.putExtra("user_name",userName);
        saveIntent.putExtra("user_password",userPassword);
        saveIntent.putExtra("user_flag",userFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            saveIntent.setComponent(new ComponentName(packageName,TARGET_RECEIVER_PATH));
        }
        return saveIntent;
    }


    public static Intent buildDeleteIntent(String packageName, String userName){
        Intent saveIntent = new Intent(ACTION_DELETE);
        saveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        saveIntent.putExtra("user_name",userName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            saveIntent.setComponent(new ComponentName(packageName,TARGET_RECEIVER_PATH));
        }
        return saveIntent;
    }

    public static void sendSyncInfo2AllCpAndBox(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // Before O one implicit broadcast is enough; from O on, each target package needs its
            // own explicit copy.
            context.sendBroadcast(buildSyncIntent(context,null), PERMISSION_USER_ACCOUNT);
        }else {
            List<String> packageNameArray = getTargetPackageNameList(context);
            for (String pName:packageNameArray) {
                context.sendBroadcast(buildSyncIntent(context,pName), PERMISSION_USER_ACCOUNT);
            }
        }
    }

    public static void sendSyncSaveInfo2AllCpAndBox(Context context,String fromPackageName){
        List<UserEntity> userList = UserAccountDao.queryAll(context);
        String currentPackageName = SystemInfoUtils.getPackageName(context);
        // Nothing is sent when there are no accounts, when the requester is unknown, or when the
        // request came from this same package. For example, a package that lists itself as a
        // target gets its own sync request back and stops here.
        if (userList.isEmpty() || fromPackageName == null || fromPackageName.equals(currentPackageName)){
            return;
        }
        // One broadcast goes out per account per target. With 3 accounts, 2 stored package names
        // and the fixed one added, that makes 3 × 3 = 9 broadcasts.
        for (UserEntity userEntity:userList) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                context.sendBroadcast(buildSyncSaveIntent(context,null,userEntity), PERMISSION_USER_ACCOUNT);
            }else {
                // The target list is read from SPUtils again for every account rather than once
                // before the loop.
                List<String> packageNameArray = getTargetPackageNameList(context);
                for (String pName:packageNameArray) {
                    context.sendBroadcast(buildSyncSaveIntent(context,pName,userEntity), PERMISSION_USER_ACCOUNT);
                }
            }
        }
    }

    public static void sendSaveInfo2AllCpAndBox(Context context,String userName, String userPassword, int userFlag){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            context.sendBroadcast(buildSaveIntent(null,userName,userPassword,userFlag), PERMISSION_USER_ACCOUNT);
        }else {
            List<String> packageNameArray = getTargetPackageNameList(context);
            for (String pName:packageNameArray) {
                context.sendBroadcast(buildSaveIntent(pName,userName,userPassword,userFlag), PERMISSION_USER_ACCOUNT);
            }
        }
    }

    public static void sendDeleteInfo2AllCpAndBox(Context context,String userName){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            context.sendBroadcast(buildDeleteIntent(null,userName), PERMISSION_USER_ACCOUNT);
        }else {
            List<String> packageNameArray = getTargetPackageNameList(context);
            for (String pName:packageNameArray) {
                context.sendBroadcast(buildDeleteIntent(pName,userName), PERMISSION_USER_ACCOUNT);
            }
        }
    }

    private static List<String> getTargetPackageNameList(Context context){
        // Reads the stored JSON array of package names, with an empty string as the default.
        // Whenever parsing gives null, an empty list takes its place.
        List<String> packageNameArray = JsonUtils.object((String)SPUtils.get(context,"key_server_package_name_array",""),new TypeToken<List<String>>(){}.getType());
        if (packageNameArray == null){
            packageNameArray = new ArrayList<>();
        }
        // The fixed package is always appended, so the list never comes back empty. If the stored
        // array already holds it, that package appears twice and gets every broadcast twice.
        packageNameArray.add("com.mellelor.qt");
        return packageNameArray;
    }
}
