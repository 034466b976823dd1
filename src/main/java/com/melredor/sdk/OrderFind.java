package com.melredor.sdk;

/**
 * An order being polled: its id, how many checks ran and whether it was found paid.
 */
public class OrderFind {

	private String orderId;
	private int count;
	private boolean payState;

	public OrderFind(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean getPayState() {
		return payState;
	}

	public void setPayState(boolean payState) {
		this.payState = payState;
	}
}
