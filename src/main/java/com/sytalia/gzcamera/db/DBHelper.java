/*
 * Creates and versions the local SQLite database that holds two tables: device, keyed by deviceId,
 * and notice, keyed by time. A change of schema version drops both tables and recreates them, so
 * stored rows are lost on upgrade.
 */
package com.sytalia.gzcamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
    public static String DB_NAME = "gzcamera_sdk.db";


    public DBHelper(Context context) {
        // Schema version 6; an existing file stored at a lower version goes through onUpgrade when
        // it is opened.
        super(context, DB_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists device (userId varchar(20) , deviceId varchar(20) primary key, " +
                "deviceName varchar(20),devicePass varchar(20),deviceType varchar(20),push int,newMessage int)");
        db.execSQL("create table if not exists notice (id varchar(17) , time long(20) primary key," +
                "maintype int(2),subtype int(2),plusstr varchar(50) ,arrivetime long(20),username varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("drop table device");
        sqLiteDatabase.execSQL("drop table notice");
        onCreate(sqLiteDatabase);
    }
}
