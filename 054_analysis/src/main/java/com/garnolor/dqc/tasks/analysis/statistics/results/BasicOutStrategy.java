package com.garnolor.dqc.tasks.analysis.statistics.results;

	/***
	 * Basic statistical out strategy
	 * fromInternal to String conversion
	 ***/
	public class BasicOutStrategy implements IOutStrategy {

		@Override
		public String convertFromInternalToString(Object statResult) {
			// A null result stays null and does not become the text "null", so callers can tell a
			// missing result apart.
			if (statResult == null){
				return null;
			}
			return statResult.toString();
		}

	}
