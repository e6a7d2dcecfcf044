/*
 * Holds one lazily created DatabaseHelpper for shop.db at schema version 4, built with
 * MyApplication.mContext. Every controller in this package reaches it through getDB.
 */
package com.seldevo.shop.db;

import com.seldevo.shop.MyApplication;

public class DBController {
	
	private static final String DB_NAME = "shop.db";
	
	/**
	 * Raising this number makes the helper's onUpgrade run on the next open, with this value as
	 * newVersion.
	 */
	private static int DB_VERSION = 4;
	
	private static DatabaseHelpper db;
	
	public static void createDB(){
		initialDB();
	}
	
	/**
	 * The method is synchronized and checks for null again, so two threads racing through getDB
	 * still create only one helper.
	 */
	private synchronized static void initialDB(){
		if(db==null){
			db = new DatabaseHelpper(MyApplication.mContext,DB_NAME,null,DB_VERSION);
		}
	}
	
	public static DatabaseHelpper getDB(){
		if(db==null){
			initialDB();
		}
		return db;
	}
	
	public static void destoryDB(){
		db.deleteDataBase();
	}
}
