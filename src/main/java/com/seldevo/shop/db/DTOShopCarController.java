/*
 * Reads and writes shopping cart rows, keyed by String, through ORMLite on the shared helper.
 * Failures are printed and reported as false or null, not thrown. The per-user queries filter on
 * the user_id of MyApplication.user, so they need a logged-in user. Without one, the lookup throws
 * inside the try and the method returns null. Setting the checked flag on all rows uses the raw
 * writable SQLiteDatabase instead of the DAO.
 */
package com.seldevo.shop.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.seldevo.shop.MyApplication;
import com.seldevo.shop.shop.entity.DTOShopCar;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DTOShopCarController {
	public static SQLiteDatabase getDB() {
        return DBController.getDB().getWritableDatabase();
    }
	
	/**
	 * The DAO is fetched from the helper on every call, not cached here.
	 */
	public static Dao<DTOShopCar, String> getDao() throws SQLException{
		return DBController.getDB().getDao(DTOShopCar.class);
	}
	
	public static boolean addOrUpdate(DTOShopCar bean){
		try {
			getDao().createOrUpdate(bean);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Rows are written one at a time with no transaction. If one fails, the loop stops and the
	 * method returns false, while the rows already written stay saved. An empty list returns true.
	 */
	public static boolean addOrUpdate(List<DTOShopCar> beans){
		try {
			for (DTOShopCar dtoShopCar : beans) {
				getDao().createOrUpdate(dtoShopCar);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public static DTOShopCar queryById(String id){
		DTOShopCar bean = null;
		try {
			bean = getDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Returns the logged-in user's first row matching both ids, or null when none matches or the
	 * query fails.
	 */
	public static DTOShopCar queryBySpecIdAndShopId(int specId,int shopId){
		DTOShopCar dtoShopCar = null;
		try {
			QueryBuilder<DTOShopCar, String> qb = getDao().queryBuilder();
			Where<DTOShopCar, String> where = qb.where();
			where.and(where.eq("shopId", shopId), where.eq("specId", specId), where.eq("user_id", MyApplication.user.getUser_id()));
			// If several rows match, only the first one returned by the query is used.
			List<DTOShopCar> list = qb.query();
			if(list!=null&&list.size()>0){
				dtoShopCar = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dtoShopCar;
	}
	
	
	public static double getSelectShopTotalsPrice(){
		SQLiteDatabase db = DTOShopCarController.getDB();
		
		
		return 0;		
	}
	
	public static void updateSelectStateAll(boolean selected){
		
		SQLiteDatabase db = DTOShopCarController.getDB();
		ContentValues values =  new ContentValues();
		values.put("checked", selected);
		// A null where clause updates every row in the DTOShopCar table, including rows of other
		// users.
		db.update("DTOShopCar", values, null, null);
	}
	
	/**
	 * Returns the rows of all users; on failure the result is null, not an empty list.
	 */
	public static ArrayList<DTOShopCar> queryAll(){
		ArrayList<DTOShopCar> list = null;
		try {
			QueryBuilder<DTOShopCar, String> queryBuilder = getDao().queryBuilder();
			PreparedQuery<DTOShopCar> preparedQuery = queryBuilder.prepare();
			list = (ArrayList<DTOShopCar>) getDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据用户id取购物车列表
	 */
	public static ArrayList<DTOShopCar> queryAllByUser(){
		ArrayList<DTOShopCar> list = null;
		try {
			QueryBuilder<DTOShopCar, String> queryBuilder = getDao().queryBuilder();
			// If no user is logged in, the lookup throws inside the try and the method returns
			// null.
			list = (ArrayList<DTOShopCar>) queryBuilder.where().eq("user_id", MyApplication.user.getUser_id()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<DTOShopCar> queryByActivityProduct(){
		ArrayList<DTOShopCar> list = null;
		try {
			QueryBuilder<DTOShopCar, String> queryBuilder = getDao().queryBuilder();
			// Keeps only rows whose is_activity is 1 and that belong to the current user.
			list = (ArrayList<DTOShopCar>) queryBuilder.where().eq("is_activity", 1).and().eq("user_id", MyApplication.user.getUser_id()).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 根据id删除一条数据
	 */
	public static boolean deleteById(String targetId){
		boolean isSuccess = false;
		try {
			// Only SQLException is caught here; any other exception reaches the caller.
			getDao().deleteById(targetId);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * 删除一条&quot;购物车&quot;信息
	 */
	public static boolean deleteOne(DTOShopCar shopcarBean){
		boolean isSuccess = false;
		try {
			// ORMLite deletes by the id field of the bean, so the other fields need not match.
			getDao().delete(shopcarBean);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
			
		}
		
		return isSuccess;
	}
	
	/**
	 * 删除&quot;购物车&quot;全部信息
	 */
	public static boolean deleteAll(List<DTOShopCar> beans){
		boolean isSuccess = false;
		try {
			// Deletes by the ids of the beans in the list; any SQLException leaves the result
			// false.
			getDao().delete(beans);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}
