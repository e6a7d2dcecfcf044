/*
 * Stores and reads the logged-in user's rows, keyed by Integer, through ORMLite on the shared
 * helper. SpalishActivity reads queryAll at launch and uses the first row as the current user.
 * Errors are printed and reported as false or null, not thrown.
 */
package com.seldevo.shop.db;

import com.seldevo.shop.user.entity.DTOUser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.cynetro.net.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DTOUserController {
	
	public static Dao<DTOUser, Integer> getDao() throws SQLException{
		return DBController.getDB().getDao(DTOUser.class);
	}
	
	public static boolean addOrUpdate(DTOUser bean){
		try {
			// createOrUpdate inserts the user if its id is new and updates the row if the id is
			// already stored.
			getDao().createOrUpdate(bean);
			Trace.d("讲user信息存入数据");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
	/**
	 * Users are saved one by one with no transaction. If one fails, the loop stops, earlier rows
	 * stay saved and the method returns false.
	 */
	public static boolean addOrUpdate(List<DTOUser> beans){
		try {
			for (DTOUser bean : beans) {
				getDao().createOrUpdate(bean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns null when no user has this id or the lookup fails.
	 */
	public static DTOUser queryById(Integer id){
		DTOUser bean = null;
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
	public static ArrayList<DTOUser> queryAll(){
		ArrayList<DTOUser> list = null;
		try {
			QueryBuilder<DTOUser, Integer> queryBuilder = getDao().queryBuilder();
			PreparedQuery<DTOUser> preparedQuery = queryBuilder.prepare();
			list = (ArrayList<DTOUser>) getDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据id删除一条数据
	 */
	public static boolean deleteById(Integer targetId){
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
	public static boolean deleteAll(List<DTOUser> beans){
		boolean isSuccess = false;
		try {
			// Deletes by the ids of the listed users; rows not in the list stay.
			getDao().delete(beans);
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
}
