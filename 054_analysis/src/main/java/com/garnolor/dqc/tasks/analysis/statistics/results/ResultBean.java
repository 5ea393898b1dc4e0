package com.garnolor.dqc.tasks.analysis.statistics.results;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;

	/**
	 * Holds one statistical result and, while rows stream through checkDataRow, tracks a record
	 * that matches it or the nearest records below and above it.
	 */
	public class ResultBean {
		private String statName;
		private Comparable statResult;
		private String statDistinction;
		private IRecord nearestLower;
		private IRecord nearestHigher;
		private Comparable nearestLowerVal;
		private Comparable nearestHigherVal;
		private IRecord matching;
		private IOutStrategy resultOutStrategy;
		private RuntimeDataType columnType;
		private boolean canAttachRecord = false;
		private IExpression.IExpressionInstance inBind;
		private IConvertStrategy covertStrategy;
		private IValueConvertor valueConvertor;

		public String getStatDistinction(){
			return statDistinction;
		}

		public void setStatDistinction(String statDistinction) {
			this.statDistinction = statDistinction;
		}

		public String getStatName() {
			return statName;
		}

		public void setStatName(String statName) {
			this.statName = statName;
		}

		public Object getStatResult() {
			return statResult;
		}

		public void setStatResult(Comparable statResult) {
			this.statResult = statResult;
		}

		public String getStatResultAsString() {
			return resultOutStrategy.convertFromInternalToString(getStatResult());
		}

		/***
		 * Returns matching record for selected statistical result
		 * @return matching record, null if no record found
		 ***/
		public IRecord getMatching() {
			// Record tracking is off unless enabled, so nothing is returned even if rows were
			// checked.
			if (!canAttachRecord) {
				return null;
			}
			if (matching != null) {
				return matching;
			} else {
				//approx the closest value
				if (nearestLower == null) {
					return nearestHigher; //no lower... then guess value in data are generally little bit above statResult
				}
				if (nearestHigher == null) {
					return nearestLower; //no high... maybe statResult is the highest value in data
				}
				//nearest low and high found, start approximation
				if (statResult instanceof Number) { //these statistics are applicable only for numeric columns
					// Example: result 5, nearest lower 3, nearest higher 8 gives deltas 2 and 3,
					// so the lower record is returned.
					double res = ((Number) statResult).doubleValue(); //convert value into double for simplier math
					double lowerDelta = res - ((Number) nearestLowerVal).doubleValue();
					double higherDelta = ((Number) nearestHigherVal).doubleValue() - res;
					//statistical result lies in between nearestLow and nearestHigh, return the closest value according to the diff
					if (lowerDelta > higherDelta) {
						return nearestHigher;
					} else {
						return nearestLower;
					}
				} else {
					return nearestLower; //for strings and datetime columns none of strategies above are applicable...
				}
			}

		}

		/***
		 * Check if processing data row matches statistical result
		 * @param dataRec processing data row
		 * @return true, if column value of the data row matches statistical result value, otherwise false
		 ***/
		public boolean checkDataRow(IRecord dataRec) {
			// Once a match is found, later rows are skipped, so the first matching row is kept.
			if (matching == null && canAttachRecord) {
				//calculate data value
				Comparable data = valueConvertor.convert(covertStrategy.toInternal(inBind.evaluate(new IRecord[]{dataRec})));
				if (data == null){
					//check null directly, data value can be null
					if(statResult==null){
						//bingo... compare (null)==(null)
						matching = dataRec.createCopy();
						return true;
					} else {
						//not interested anymore
						return false;
					}
				}
				
				// The data value is not null here, so a null result can never match it and no
				// nearest values are tracked.
				if (statResult == null){
					//not interested anymore .. doing only approximation
					return false;
				} 
				
				if (statResult.compareTo(data) == 0) {
					matching = dataRec.createCopy();
					return true;
				}
				//null value does not matter
				if (statResult.compareTo(data) < 0) {
					//statistical result is lower value than data, could be nearest higher
					if (nearestHigher == null || (data.compareTo(nearestHigherVal) < 0)) {
						nearestHigher = dataRec.createCopy();
						nearestHigherVal = data;
					}
				}
				if (statResult.compareTo(data) > 0) {
					//statistical result is higher value than data, could be nearest lower
					if (nearestLower == null || (data.compareTo(nearestLowerVal) > 0)) {
						nearestLower = dataRec.createCopy();
						nearestLowerVal = data;
					}
				}
			}
			return false;
		}

		public void setCanAttachRecord(boolean canAttachRecord) {
			this.canAttachRecord = canAttachRecord;
		}

		public void setResultOutStrategy(IOutStrategy resultOutStrategy) {
			this.resultOutStrategy = resultOutStrategy;
		}

		public RuntimeDataType getColumnType() {
			return columnType;
		}

		public void setColumnType(RuntimeDataType columnType) {
			this.columnType = columnType;
			// The convert strategy must follow the column type, so it is rebuilt whenever the type
			// changes.
			covertStrategy = ConvertStrategyFactory.getConvertStrategy(columnType);
		}

		public void setInBind(IExpression.IExpressionInstance binding) {
			inBind = binding;
		}

		public void setValueConvertor(IValueConvertor valueConvertor) {
			this.valueConvertor = valueConvertor;
		}

	}
