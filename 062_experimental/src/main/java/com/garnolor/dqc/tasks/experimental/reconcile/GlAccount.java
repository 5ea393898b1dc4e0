/*
 * Configuration bean for one general-ledger account: its number, its name and nested child
 * accounts that form a tree, shown as number/name.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${accountNumber}/${name}")
public class GlAccount {
	public static final GlAccount[] NO_ACCOUNTS = new GlAccount[0];	
	
	private String name;
	private Long accountNumber;
	/**
	 * Children default to the shared empty array and setChildren maps null to it, so getChildren
	 * never returns null and tree walks need no null check.
	 */
	private GlAccount[] children = NO_ACCOUNTS;
	
	@DisplayPriority(priority=20)
	@Required
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@DisplayPriority(priority=10)
	@Required
	public Long getAccountNumber() {
		return accountNumber;
	}
	
	public void setAccountNumber(Long accountNumber) {
		this.accountNumber = accountNumber;
	}
		
	@Expanded(expandInTree=true)
	@DisplayPriority(priority=30)
	public GlAccount[] getChildren() {
		return children;
	}
	
	public void setChildren(GlAccount[] children) {
		if (children != null) {
			this.children = children;
		} else {
			this.children = NO_ACCOUNTS;
		}
	}
}
