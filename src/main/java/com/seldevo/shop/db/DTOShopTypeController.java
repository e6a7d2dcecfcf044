/*
 * Reads and writes shop type rows, keyed by String, through ORMLite on the shared DBController
 * helper. Errors are printed and reported as false or null instead of being thrown.
 */
package com.seldevo.shop.db;

import com.seldevo.shop.shop.entity.DTOShopType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DTOShopTypeController {
public static Dao<DTOShopType, String> getDao() throws SQLException{
		return DBController.getDB().getDao(DTOShopType.class);
	}
	
	public static boolean addOrUpdate(DTOShopType bean){
		try {
			getDao().createOrUpdate(bean);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each bean is written separately. The first failure stops the loop, and the beans written
	 * before it stay saved. The method then returns false, and an empty list returns true.
	 */
	public static boolean addOrUpdate(List<DTOShopType> beans){
		try {
			for (DTOShopType bean : beans) {
				getDao().createOrUpdate(bean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns null both when no row has this id and when the lookup fails.
	 */
	public static DTOShopType queryById(String id){
		DTOShopType bean = null;
		try {
			bean = getDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Returns every stored shop type, or null if the query fails.
	 */
	public static ArrayList<DTOShopType> queryAll(){
		ArrayList<DTOShopType> list = null;
		try {
			QueryBuilder<DTOShopType, String> queryBuilder = getDao().queryBuilder();
			PreparedQuery<DTOShopType> preparedQuery = queryBuilder.prepare();
			list = (ArrayList<DTOShopType>) getDao().query(preparedQuery);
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
	 * 删除全部数据
	 */
	public static boolean deleteAll(List<DTOShopType> beans){
		boolean isSuccess = false;
		try {
			// Deletes by the ids of the beans passed in, not every row in the table.
			getDao().delete(beans);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}
