/*
 * Static helpers over the SQLite table t_user, which holds one row per user name with a password,
 * a flag and text timestamps. createTableSql supplies the schema for whoever creates the database,
 * while every other method gets the database from DBOpenHelper.getDatabase. The two write paths
 * are upserts keyed on user_name: inside a transaction they look the name up with queryByName,
 * then either run getInsertSql or update the matching rows. Reads turn cursor rows into UserEntity
 * objects, and update_time sets the order of queryAll and getLastOne, so writes that refresh it
 * decide which account counts as latest.
 */
package com.belvotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAccountDao {

    /**
     * 获得一个创建表的sql
     */
    public static String createTableSql() {
        // user_id is declared INTEGER PRIMARY KEY, so SQLite fills it with the row id;
        // getInsertSql never supplies it.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ")
                .append("t_user")
                .append("(").append("user_id").append(" INTEGER PRIMARY KEY,")
                .append("user_flag").append(" TEXT INTEGER,")
                .append("user_name").append(" TEXT VARCHAR(50) NOT NULL,")
                .append("user_password").append(" TEXT VARCHAR(30) NOT NULL,")
                .append("create_time").append(" TEXT VARCHAR(30),")
                .append("update_time").append(" TEXT VARCHAR(30)")
                .append(");");
        return buffer.toString();
    }


    /**
     * 插入或更新一条数据：
     *
     * @param userName     用户名
     * @param userPassword 密码
     */
    public static void insert(Context context, String userName, String userPassword, int flag) {
        // One timestamp serves as both create_time and update_time on insert, so a new row starts
        // with equal values; on update only update_time moves.
        String now = TimeUtil.getNowTimeString();
         SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // The lookup and the write share one transaction so the existence check and the write
        // commit together.
        db.beginTransaction();
        try {
        List<UserEntity> result = queryByName(context,userName);
        if (result.isEmpty()) {
            db.execSQL(getInsertSql(), new Object[] { flag, userName, userPassword, now, now });
            Log.d("SQL","数据库插入成功："+userName);
        }else{
                UserEntity entity = result.get(0);
                ContentValues values = new ContentValues();
                values.put("user_password", userPassword);
                  values.put("user_flag", flag);
                  values.put("update_time", now);
                  // Overwrites password, flag and update_time for every row with this name and
                  // keeps create_time. Example: insert(ctx, "a", "p1", 0) followed by insert(ctx,
                  // "a", "p2", 1) leaves one row holding p2 and flag 1.
                  db.update("t_user", values, "user_name = ?", new String[] { entity.getUserName() });
                  Log.d("SQL","数据库修改成功："+userName);
        }
        // Marking success before endTransaction makes it commit; an exception skips this line, so
        // the finally block rolls the work back.
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    public static void saveSyncAccount(Context context, UserEntity userEntity) {
        if (userEntity != null) {
            String userName = userEntity.getUserName();
            String userPassword = userEntity.getUserPassword();
            // Entities without a name or a password are ignored silently.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
                String now = TimeUtil.getNowTimeString();
                SQLiteDatabase db = DBOpenHelper.getDatabase(context);
                db.beginTransaction();
                try {
                List<UserEntity> result = queryByName(context,userEntity.getUserName());
                if (result.isEmpty()) {
                    db.execSQL(getInsertSql(), new Object[] { userEntity.getUserFlag(), userName, userPassword, now, now });
                    Log.d("SQL","数据库插入成功："+userName);
                }else{
                        for(UserEntity entity : result){
                            if(userName.equals(entity.getUserName())){
                                // Only a changed password is written and the stored flag is left
                                // as it is, so re-syncing identical data leaves update_time
                                // untouched and does not move the row to the top of queryAll or
                                // getLastOne.
                                if(!userPassword.equals(entity.getUserPassword())){
                                    ContentValues values = new ContentValues();
                                    values.put("user_password", userEntity.getUserPassword());
                                    values.put("update_time", now);
                                    db.update("t_user", values, "user_name = ?", new String[] { userEntity.getUserName() });
                                    Log.d("SQL","数据库修改成功："+userName);
                                }
                            }
                        }
                }
                db.setTransactionSuccessful();
                } finally {
                db.endTransaction();
                }
            }
        }
    }



    /**
     * 插入或更新一条数据：
     *
     * @param accountParams 账号信息
     */
    public static void insert(Context context, ContentValues accountParams) {
        if (accountParams != null) {

            String userName = accountParams.getAsString("user_name");
            String userPassword = accountParams.getAsString("user_password");
            // The values must contain user_flag: getAsInteger gives null for a missing key, and
            // unboxing that null into int throws NullPointerException.
            int flag = accountParams.getAsInteger("user_flag");
            insert(context,userName,userPassword,flag);

        }
    }

    public static void deleteByName(Context context, String userName) {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // Removes every row with this name outside any transaction; the log line is written even
        // when no row matched.
        db.delete("t_user", "user_name = ?", new String[]{userName});
        Log.d("SQL","数据库删除成功："+userName);
    }





    /**
     * 获得全部数据
     */
    public static List<UserEntity> queryAll(Context context) {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // Rows arrive with the newest update_time first; the column holds text, so the order
        // follows the string form that TimeUtil produces.
        Cursor cursor = db.rawQuery(getSelectAllSql(), null);


        List<UserEntity> result = new ArrayList<>();
        // Columns are looked up by name with getColumnIndex, so the column order of SELECT * does
        // not matter.
        while (cursor.moveToNext()) {
            UserEntity userEntity = new UserEntity();
            userEntity.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            userEntity.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            userEntity.setUserFlag(cursor.getInt(cursor.getColumnIndex("user_flag")));
            userEntity.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            userEntity.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            userEntity.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
            result.add(userEntity);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the account with the most recent update_time, that is, the one last inserted or
     * changed through insert or saveSyncAccount.
     */
    public static UserEntity getLastOne(Context context){
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        Cursor cursor = db.rawQuery(getLastOneSql(), null);


        // Stays null when the table is empty; because of LIMIT 1 the loop runs at most once.
        UserEntity userEntity = null;
        while (cursor.moveToNext()) {
                userEntity = new UserEntity();
            userEntity.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            userEntity.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            userEntity.setUserFlag(cursor.getInt(cursor.getColumnIndex("user_flag")));
            userEntity.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            userEntity.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            userEntity.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
        }
        cursor.close();
        return userEntity;
    }



    public static List<UserEntity> queryByName(Context context, String name) {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // The name is bound as a parameter rather than concatenated into the SQL. The list is
        // empty when no row matches, and that is the case the upsert methods test for.
        Cursor cursor = db.rawQuery(getSelectByNameSql(), new String[] { name });


        List<UserEntity> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserEntity userEntity = new UserEntity();
            userEntity.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            userEntity.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            userEntity.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            userEntity.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            userEntity.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
            result.add(userEntity);
        }
        cursor.close();
        return result;
    }


    private static String getSelectByNameSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT * FROM ")
                .append("t_user")
                .append(" u WHERE u.")
                .append("user_name")
                .append(" = ?")
                .append(";");
        return buffer.toString();
    }

    private static String getSelectAllSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT * FROM ")
                .append("t_user")
                .append(" u ORDER BY u.")
                .append("update_time")
                .append(" DESC")
                .append(";");
        return buffer.toString();
    }

    private static String getLastOneSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SELECT * FROM ")
                .append("t_user")
                .append(" u ORDER BY u.")
                .append("update_time")
                .append(" DESC LIMIT 1")
                .append(";");
        return buffer.toString();
    }

    // bind order: flag, userName, userPassword, createTime, updateTime
    private static String getInsertSql() {
        // Five placeholders, filled by the bind arrays in insert and saveSyncAccount.
        StringBuffer buffer = new StringBuffer();
        buffer.append("INSERT INTO ")
                .append("t_user").append("(")
                .append("user_flag").append(",")
                .append("user_name").append(",")
                .append("user_password").append(",")
                .append("create_time").append(",")
                .append("update_time")
                .append(") VALUES ")
                .append("(")
                .append("?")
                .append(",")
                .append("?")
                .append(",")
                .append("?")
                .append(",")
                .append("?")
                .append(",")
                .append("?")
                .append(");");
        return buffer.toString();
    }
}
