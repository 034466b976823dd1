/*
 * Mutable holder for one purchase, with no validation or copying in any setter. MelreDorPay.pay
 * hands it to SolnoMexSDK.pay, and MelreDorPay.toGetOrder hands it to ThirdOrderTask to create the
 * server order. Every field starts at null or 0 until its setter is called, and each getter
 * returns the last value set.
 */
package com.melredor.sdk;

/**
 * One purchase: product, price (in cents), role and server, plus the order id the server assigns.
 */
public class MLPayParams {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Kept exactly as given: a zero or negative price is not rejected here.
	 */
	private int price;
	/**
	 * Starts at 0 when setBuyNum is never called.
	 */
	private int buyNum;
	private String currency;
	private String roleId;
	private String roleName;
	/**
	 * Starts at 0 when setRoleLevel is never called.
	 */
	private int roleLevel;
	private String serverId;
	private String serverName;
	private String vip;
	private String payNotifyUrl;
	/**
	 * Opaque text carried alongside the purchase; this class never reads or parses it.
	 */
	private String extension;
	/**
	 * Null until setOrderID is called, so reading it before the order is created gives null.
	 */
	private String orderID;
	private String orderExt;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setOrderExt(String orderExt) {
		this.orderExt = orderExt;
	}
}
