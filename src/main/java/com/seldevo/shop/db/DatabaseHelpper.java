/*
 * Opens shop.db through ORMLite and creates its tables on first use. The tables hold cached data,
 * cart rows and users. An upgrade step is chosen by the new schema version alone. deleteDataBase
 * drops the cache and cart tables. SQL errors are printed or logged, not thrown.
 */
package com.seldevo.shop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seldevo.shop.shop.entity.DTOShopCar;
import com.seldevo.shop.user.entity.DTOUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cynetro.net.util.Trace;

import java.sql.SQLException;

public class DatabaseHelpper extends OrmLiteSqliteOpenHelper{

	public DatabaseHelpper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The tables are created in order, so a failure skips the tables after it and logs the
			// error.
			TableUtils.createTable(connectionSource, DTODataCache.class);
			TableUtils.createTable(connectionSource, DTOShopCar.class);
			TableUtils.createTable(connectionSource, DTOUser.class);
			Trace.i("创建数据库成功");
			
		} catch (SQLException e) {
			e.printStackTrace();
			Trace.e("创建数据库失败:"+e.getMessage());
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		System.out.println("onUpgrade()...");
		
		// Only newVersion picks the step and oldVersion is ignored. For example, an upgrade from
		// version 2 to 4 runs only case 4, and from 3 to 4 it runs the same case.
		switch (newVersion) {
		case 2://版本为2时更新
			try {
				TableUtils.createTable(connectionSource, DTODataCache.class);
				TableUtils.createTable(connectionSource, DTOShopCar.class);
				TableUtils.createTable(connectionSource, DTOUser.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
			
		case 3://版本为3时更新
			
			try {
				TableUtils.createTable(connectionSource, DTODataCache.class);
				TableUtils.createTable(connectionSource, DTOShopCar.class);
				TableUtils.createTable(connectionSource, DTOUser.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			break;
			
		case 4://版本为4时更新
			try {
				
				// Passing true makes a missing table be ignored instead of raising an error.
				// Dropping the tables discards all stored rows, including the saved user.
				TableUtils.dropTable(connectionSource, DTODataCache.class, true);
				TableUtils.dropTable(connectionSource, DTOShopCar.class, true);
				TableUtils.dropTable(connectionSource, DTOUser.class, true);
				
				TableUtils.createTable(connectionSource, DTODataCache.class);
				TableUtils.createTable(connectionSource, DTOShopCar.class);
				TableUtils.createTable(connectionSource, DTOUser.class);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			break;
		case 5://版本为5时更新
			try {
				
				// Only the cart table is rebuilt here; cached data and users stay.
				TableUtils.dropTable(connectionSource, DTOShopCar.class, true);
				TableUtils.createTable(connectionSource, DTOShopCar.class);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	public void deleteDataBase(){
		try {
			
			// The user table is kept, so a saved login survives. The dropped tables are not
			// recreated here.
			TableUtils.dropTable(connectionSource, DTODataCache.class, true);
			TableUtils.dropTable(connectionSource, DTOShopCar.class, true);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
