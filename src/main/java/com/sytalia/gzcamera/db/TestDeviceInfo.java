/*
 * Runs two updates on the device database inside one transaction. If any statement in the try
 * block throws, setTransactionSuccessful is skipped and the caught exception is discarded, so
 * endTransaction rolls back the whole block and the database is then closed.
 */
package com.sytalia.gzcamera.db;

import android.database.sqlite.SQLiteDatabase;

import com.sytalia.gzcamera.GzApplication;

public class TestDeviceInfo{


    private String value;

    public void testTransaction() throws Exception {
        DBHelper helper = new DBHelper(GzApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
     try {
            db.execSQL("update device set account=account-1000 where id=1");
            //设置异常
            value.equals("123");
            db.execSQL("update device set account=account+1000 where id=2");

            db.setTransactionSuccessful();

     }catch (Exception e){

     }
        finally {
         db.endTransaction();
         db.close();

        }

    }
}
