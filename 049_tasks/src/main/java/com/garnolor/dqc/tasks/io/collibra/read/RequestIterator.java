/*
 * Tracks paging state: the total and offset read from each response, and the page size.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

public class RequestIterator {
	private int limit = 10000;
	private int offset;
	private int total;
	
	public void setLimit(final CollibraUrl curl) {
		limit = curl.getLimit();
	}
	
	public void setTotal(final int total) {
		this.total = total;
	}
	
	public void setOffset(final int offset) {
		this.offset = offset;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getTotal() {
		return total;
	}
	
	/**
	 * True once at most one page remains: total 25000 at offset 20000 leaves 5000, which is within
	 * 10000.
	 */
	public boolean  lastIteration() {
		boolean i_flag = false;
		int i = total - offset;
		if (i <= limit) {
			i_flag = true;
		}
		return i_flag;
	}
}
