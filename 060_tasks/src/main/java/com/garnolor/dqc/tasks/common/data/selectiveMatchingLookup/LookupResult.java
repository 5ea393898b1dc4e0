package com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup;

/**
 * Mutable result of a selective matching lookup; only the real value limit is set at construction,
 * other fields start as 0 or false until set.
 */
public class LookupResult {
	/*
	 * Difference between input real value and real value of the proposal that was selected
	 */
	private int realValueDifference;

	/*
	 * Maximal real value difference allowed
	 */
	private int maxRealValueDifference;

	/*
	 * Difference between optimal real value of the best proposal among all proposals for matching value
	 * and real value of the proposal that was selected
	 */
	private int optValueDifference;

	/*
	 * Difference between optimal real value of the best proposal among all proposals for matching value
	 * and input real value
	 */
	private int maxOptValueDifference;

	/*
	 * How many proposals there were in total
	 */
	private int totalCount;

	/*
	 * Among how many how many proposals we were choosing minimal difference
	 */
	private int bestCount;

	/*
	 * Whether input option was used
	 */
	private boolean optionUsed;

	/*
	 * Whether input option was null
	 */
	private boolean optionNull;

	/*
	 * Whether out option was null
	 */
	private boolean storedOptionNull;

	/**
	 * Creates a lookup result.
	 * @param maxRealValueDifference
	 */
	public LookupResult(int maxRealValueDifference) {
		super();
		this.maxRealValueDifference = maxRealValueDifference;
	}

	public boolean isOptionNull() {
		return optionNull;
	}

	public void setOptionNull(boolean optionNull) {
		this.optionNull = optionNull;
	}

	public boolean isOptionUsed() {
		return optionUsed;
	}

	public void setOptionUsed(boolean optionUsed) {
		this.optionUsed = optionUsed;
	}

	public int getOptValueDifference() {
		return optValueDifference;
	}

	public void setOptValueDifference(int optValueDifference) {
		this.optValueDifference = optValueDifference;
	}

	public int getRealValueDifference() {
		return realValueDifference;
	}

	public void setRealValueDifference(int realValueDifference) {
		this.realValueDifference = realValueDifference;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return whether option difference is in range
	 */
	public boolean isOptDifferenceInRange() {
		// Until setMaxOptValueDifference is called the limit is 0, so only a zero difference
		// counts as in range.
		return optValueDifference <= maxOptValueDifference;
	}

	/**
	 * @return whether real value difference is in range
	 */
	public boolean isRealValueDifferenceInRange() {
		// Both limits are inclusive: a difference equal to the maximum is in range.
		return realValueDifference <= maxRealValueDifference;
	}


	public int getBestCount() {
		return bestCount;
	}

	public void setBestCount(int bestCount) {
		this.bestCount = bestCount;
	}

	public boolean isStoredOptionNull() {
		return storedOptionNull;
	}

	public void setStoredOptionNull(boolean storedOptionNull) {
		this.storedOptionNull = storedOptionNull;
	}

	public int getMaxRealValueDifference() {
		return maxRealValueDifference;
	}

	public void setMaxOptValueDifference(int maxOptValueDifference) {
		this.maxOptValueDifference = maxOptValueDifference;
	}
}
