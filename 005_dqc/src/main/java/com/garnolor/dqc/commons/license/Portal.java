/*
 * Immutable holder of a portal's name with its named-user and concurrent-user limits.
 */
package com.garnolor.dqc.commons.license;

public class Portal {
	
	private final String name;
	private final int namedUsers;
	private final int concurrentUsers;

	public Portal(String name, int namedUsers, int concurrentUsers) {
		super();
		this.name = name;
		this.namedUsers = namedUsers;
		this.concurrentUsers = concurrentUsers;
	}
	
	public String getName() {
		return name;
	}
	
	public int getNamedUsers() {
		return namedUsers;
	}
	
	public int getConcurrentUsers() {
		return concurrentUsers;
	}

}
