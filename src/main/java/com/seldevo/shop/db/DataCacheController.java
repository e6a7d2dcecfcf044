/*
 * Reads and writes DTODataCache rows, keyed by String, through ORMLite on the shared helper. Like
 * the other controllers, it prints failures and reports them as false or null.
 */
package com.seldevo.shop.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataCacheController {
	
	public static Dao<DTODataCache, String> getDao() throws SQLException{
		return DBController.getDB().getDao(DTODataCache.class);
	}
	
	/**
	 * createOrUpdate inserts the row when its id is new and updates the stored row otherwise.
	 */
	public static boolean addOrUpdate(DTODataCache bean){
		try {
			getDao().createOrUpdate(bean);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Rows are saved one at a time with no transaction. The first failure stops the loop, leaves
	 * earlier rows saved and returns false.
	 */
	public static boolean addOrUpdate(List<DTODataCache> beans){
		try {
			for (DTODataCache dtoDataCache : beans) {
				getDao().createOrUpdate(dtoDataCache);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns null when the id has no row or the lookup fails.
	 */
	public static DTODataCache queryById(String id){
		DTODataCache bean = null;
		try {
			bean = getDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * On failure this returns null, not an empty list.
	 */
	public static ArrayList<DTODataCache> queryAll(){
		ArrayList<DTODataCache> list = null;
		try {
			QueryBuilder<DTODataCache, String> queryBuilder = getDao().queryBuilder();
			PreparedQuery<DTODataCache> preparedQuery = queryBuilder.prepare();
			list = (ArrayList<DTODataCache>) getDao().query(preparedQuery);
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
			// Only SQLException is caught; any other exception reaches the caller.
			getDao().deleteById(targetId);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * 删除全部数据
	 */
	public static boolean deleteAll(List<DTODataCache> beans){
		boolean isSuccess = false;
		try {
			// Deletes by the ids of the listed rows; other rows stay.
			getDao().delete(beans);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
}
