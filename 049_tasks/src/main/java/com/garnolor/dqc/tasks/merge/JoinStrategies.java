/*
 * Shared base for the join strategies, holding the name each one reports, plus a static registry
 * that maps each of the four JoinType values to a single shared strategy instance.
 */
package com.garnolor.dqc.tasks.merge;

import java.util.HashMap;

public abstract class JoinStrategies implements IJoinStrategy{

	/**
	 * Filled once by the static block below, so every lookup for a type returns the same instance.
	 */
	public static HashMap strategyMap = new HashMap();
	
	static {
		strategyMap.put(JoinType.INNER, new InnerJoinStrategy());
		strategyMap.put(JoinType.OUTER, new OuterJoinStrategy());
		strategyMap.put(JoinType.LEFT,  new LeftJoinStrategy());
		strategyMap.put(JoinType.RIGHT, new RightJoinStrategy());
	}
	
	private final String strategyName;
	
	
	public JoinStrategies( String sName) {
		strategyName=sName;
	}
	
	@Override
	public String getStrategyName() {
		return strategyName;
	}
	
	public static IJoinStrategy getJoinStrategy(JoinType strategyType) {
		// Returns null for a type not in the map; the map is raw, so the result needs this cast.
		return (IJoinStrategy) strategyMap.get(strategyType);
	}
}
