/*
 * Reads and writes the device and notice tables through one DBHelper. Each method opens a writable
 * database and closes it before returning, so no connection is held between calls. Device rows are
 * addressed by deviceId. Notice rows are tagged with the application's current username on insert,
 * and the three notice queries filter on that username, so what they return depends on who is
 * logged in at call time. Cursor rows are copied into DeviceInfo and Notice objects before the
 * cursor and database are closed.
 */
package com.sytalia.gzcamera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytalia.gzcamera.GzApplication;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
    private DBHelper helper=null;

    /**
     * Each DeviceDao builds its own DBHelper from the given context; separate instances open the
     * same database file.
     */
    public DeviceDao(Context context) {
        if(helper == null){
            helper = new DBHelper(context);
        }
    }

    /**
     * Uses replace, so a row with an existing deviceId is deleted and reinserted with all seven
     * columns instead of failing on the primary key; returns the new row id, or -1 on error.
     */
    public long add(String userId, String deviceId, String deviceName, String devicePass,String deviceType, int push, int newMessage) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId",userId);
        values.put("deviceId",deviceId);
        values.put("deviceName",deviceName);
        values.put("devicePass",devicePass);
        values.put("deviceType",deviceType);
        values.put("push",push);
        values.put("newMessage",newMessage);
        long insertValue = db.replace("device",null,values);
        db.close();
        return insertValue;
    }

    /**
     * Returns true when at least one device row has this deviceId and false otherwise; the cursor
     * and database are closed on both branches.
     */
    public boolean findByUsername(String deviceId){
       SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("device",null,"deviceId=?",new String[]{deviceId},null,null,null);
        if(cursor.moveToNext()){
            cursor.close();
            db.close();
            return true;
        }else {
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Overwrites userId, name, password and type for an existing deviceId and always resets push
     * to 0, leaving newMessage as it was. It never inserts, so it returns 0 when no row has that
     * deviceId.
     */
    public int update(String userId,  String deviceId, String deviceName, String devicePass,String deviceType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId",userId);
        values.put("deviceName",deviceName);
        values.put("devicePass",devicePass);
        values.put("deviceType",deviceType);
        values.put("push",0);
        int updateValue = db.update("device",values,"deviceId=?",new String[]{deviceId});
        db.close();
        return updateValue;
    }

    /**
     * 更新push
     * @param deviceId
     * @param push 1 0
     * @return
     */
    public int updatePush(String deviceId,int push) {
        // Changes only the push column; returns the number of rows changed, 0 when the deviceId is
        // absent.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("push",push);
        int updateValue = db.update("device",values,"deviceId=?",new String[]{deviceId});
        db.close();
        return updateValue;
    }

    /**
     * 新消息提醒
     * @param deviceId
     * @param newMessage 0 1
     * @return
     */
    public int updateNewMessage(String deviceId,int newMessage) {
        // Changes only newMessage, with the same 0-when-absent return as updatePush.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("newMessage",newMessage);
        int updateValue = db.update("device",values,"deviceId=?",new String[]{deviceId});
        db.close();
        return updateValue;
    }

    public int updateName(String deviceId,String name){
        // Renames a device without touching its other columns.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceName",name);
        int updateValue = db.update("device",values,"deviceId=?",new String[]{deviceId});
        db.close();
        return updateValue;
    }

    public int delete(String deviceId) {
        // Removes the device row but not its notices, which are keyed by time and filtered by id
        // separately.
        SQLiteDatabase db = helper.getWritableDatabase();
        int delectValue = db.delete("device","deviceId=?",new String[]{deviceId});
        db.close();
        return delectValue;
    }

    public int deleteAll(){
        // A null where clause removes every device row regardless of userId; the notice table is
        // untouched.
        SQLiteDatabase db = helper.getWritableDatabase();
        int delectValue = db.delete("device",null,null);
        db.close();
        return delectValue;
    }

    /**
     * Returns every device row in no specified order and does not filter by userId; an empty table
     * yields an empty list, not null.
     */
    public List<DeviceInfo> findAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<DeviceInfo> diList = new ArrayList<DeviceInfo>();
        Cursor cursor = db.query("device",null,null,null,null,null,null);
        while(cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
            String devicePass = cursor.getString(cursor.getColumnIndex("devicePass"));
            String deviceType = cursor.getString(cursor.getColumnIndex("deviceType"));
            int push = cursor.getInt(cursor.getColumnIndex("push"));
            int newMessage = cursor.getInt(cursor.getColumnIndex("newMessage"));
            DeviceInfo deviceInfo = new DeviceInfo(userId, deviceId, deviceName, devicePass,deviceType,push,newMessage);
            diList.add(deviceInfo);
        }
        cursor.close();
        db.close();
        return diList;
    }



    /**
     * When no row matches, returns a DeviceInfo from the no-arg constructor, with null strings and
     * zero flags, rather than null. The deviceId field is not copied into the result on either
     * path.
     */
    public DeviceInfo findById(String deviceId){
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("device",null,"deviceId=?",new String[]{deviceId},null,null,null);
        DeviceInfo deviceInfo  = new DeviceInfo();;
        if(cursor.moveToNext()){
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
            String devicePass = cursor.getString(cursor.getColumnIndex("devicePass"));
            String deviceType = cursor.getString(cursor.getColumnIndex("deviceType"));
            int push = cursor.getInt(cursor.getColumnIndex("push"));
            int newMessage = cursor.getInt(cursor.getColumnIndex("newMessage"));
            deviceInfo.setUserId(userId);
            deviceInfo.setDeviceName(deviceName);
            deviceInfo.setDevicePass(devicePass);
            deviceInfo.setDeviceType(deviceType);
            deviceInfo.setPush(push);
            deviceInfo.setNewMessage(newMessage);
        }
        cursor.close();
        db.close();
        return deviceInfo;
    }


    /**
     * arrivetime is taken from the local clock at insert and username from the application.
     * Because time is the notice primary key and replace is used, a second notice with the same
     * time overwrites the first, even for another id or user.
     */
    public long addNotice(String id, long time, int maintype,int subtype,String plusstr) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time", time);
        values.put("maintype", maintype);
        values.put("subtype", subtype);
        values.put("plusstr", plusstr);
        values.put("arrivetime", System.currentTimeMillis());
        values.put("username", GzApplication.getInstance().getUsername());
        long insertValue = db.replace("notice", null, values);
        db.close();
        return insertValue;
    }



    /**
     * Returns every notice of the current user in no specified order; each Notice gets the filter
     * username rather than one read back from the row.
     */
    public List<Notice> findAllNotice() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Notice> dnList = new ArrayList<Notice>();
        String username = GzApplication.getInstance().getUsername();
        Cursor cursor = db.query("notice", null, "username=?", new String[]{username}, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            int maintype = cursor.getInt(cursor.getColumnIndex("maintype"));
            int subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
            String plusstr = cursor.getString(cursor.getColumnIndex("plusstr"));
            long arrivetime = cursor.getLong(cursor.getColumnIndex("arrivetime"));
            Notice noticeInfo = new Notice(id, time, maintype, subtype, plusstr,arrivetime,username);
            dnList.add(noticeInfo);
        }
        cursor.close();
        db.close();
        return dnList;
    }

    /**
     * Narrows to one id for the current user, newest first by the time column.
     */
    public List<Notice> findAllNotice(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Notice> dnList = new ArrayList<Notice>();
        String username = GzApplication.getInstance().getUsername();
        Cursor cursor = db.query("notice", null, "id=? and username=?", new String[]{id,username}, null, null, "time DESC");
        while (cursor.moveToNext()) {
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            int maintype = cursor.getInt(cursor.getColumnIndex("maintype"));
            int subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
            String plusstr = cursor.getString(cursor.getColumnIndex("plusstr"));
            long arrivetime = cursor.getLong(cursor.getColumnIndex("arrivetime"));
            Notice noticeInfo = new Notice(id, time, maintype, subtype, plusstr,arrivetime,username);
            dnList.add(noticeInfo);
        }
        cursor.close();
        db.close();
        return dnList;
    }


    /**
     * @param maintype 消息大类
     * @return
     */
    public List<Notice> findAllNotice(String id,int maintype) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Notice> dnList = new ArrayList<Notice>();
        String username = GzApplication.getInstance().getUsername();
        // maintype is bound as text, e.g. 3 becomes "3"; the column was declared int, so it has
        // integer affinity and SQLite converts the text operand before comparing.
        Cursor cursor = db.query("notice", null, "id=? and username=? and maintype=?", new String[]{id,username,maintype+""}, null, null, "time DESC");
        while (cursor.moveToNext()) {
            long time = cursor.getLong(cursor.getColumnIndex("time"));

            int subtype = cursor.getInt(cursor.getColumnIndex("subtype"));
            String plusstr = cursor.getString(cursor.getColumnIndex("plusstr"));
            long arrivetime = cursor.getLong(cursor.getColumnIndex("arrivetime"));
            Notice noticeInfo = new Notice(id, time, maintype, subtype, plusstr,arrivetime,username);
            dnList.add(noticeInfo);
        }
        cursor.close();
        db.close();
        return dnList;
    }

    /**
     * Deletes by time alone, the notice primary key, without checking id or username; e.g.
     * 1234567890123 is bound as "1234567890123". Since time is unique the result is 0 or 1.
     */
    public int deleteNotice(long time) {
        String weiyi = time+"";
        SQLiteDatabase db = helper.getWritableDatabase();
        int delectValue = db.delete("notice","time=?",new String[]{weiyi});
        db.close();
        return delectValue;
    }

}
