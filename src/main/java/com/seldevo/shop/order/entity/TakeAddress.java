/*
 * Wraps a single self-pickup address string, set through the constructor or the setter; the
 * no-argument constructor leaves it null.
 */
package com.seldevo.shop.order.entity;

/**
 * 自提地址
 */
public class TakeAddress 
{
	private String takeAddress ;

	public TakeAddress() 
	{
	}

	public TakeAddress(String takeAddress)
	{
		this.takeAddress = takeAddress ;
	}

	public String getTakeAddress() {
		return takeAddress;
	}
	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}
}
