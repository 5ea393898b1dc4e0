package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

/**
 * Contains derived information about the matches. Particularly in counters for individual
 * sorts.
 */
class MatchQuality {
	/**
	 * Index is the error level and the value is how many matches had it; the array grows on
	 * demand, so an empty array means no real match yet.
	 */
	private int[] errorCounters = new int[0];
	private int abbreviations = 0;
	private int diaChanges = 0;
	private int expansions = 0;
	private int unexplLength = 0;

	public MatchQuality() {
		// nothing to do here
	}

	/**
	 * Constructs a copy of the quality.
	 *
	 * @param mq Quality information to be cloned.
	 */
	public MatchQuality(MatchQuality mq) {
		// Unexplained length is not copied; the copy starts at zero until setUnexplLength is
		// called.
		this.errorCounters = new int[mq.errorCounters.length];
		System.arraycopy(mq.errorCounters, 0, this.errorCounters, 0, mq.errorCounters.length);
		this.abbreviations = mq.abbreviations;
		this.diaChanges = mq.diaChanges;
		this.expansions = mq.expansions;
	}

	/**
	 * String length, which remained unexplained in the input. This is not known
	 * at creation time, so it has to be set manually after the construction finishes.
	 * 
	 * @param len Length of the unexplained string.
	 */
	public void setUnexplLength(int len) {
		this.unexplLength = len;
	}

	/**
	 * Informs about number of errors of certain level.
	 * @param level Error level.
	 * @return Number of errors of the level.
	 */
	public int getCountForErrorLevel(int level) {
		// Throws for levels above the highest observed one; check getMaxErrorLevel first.
		return this.errorCounters[level];
	}

	/**
	 * Updates information about errors etc.
	 *
	 * @param match The derived match to be added to the evaluation.
	 */
	public void update(IMatchInfo match) {
		// Unmatched components contribute nothing to the counters.
		if (!match.isMatched()) {
			return;
		}
		ComponentMatchInfo cmi = (ComponentMatchInfo) match;
		int[] similarity = cmi.occ.getSimilarity();
		// similarity: error level, abbreviations, diacritic changes, expansions
		incErrorLevel(similarity[0]);
		this.abbreviations += similarity[1];
		this.diaChanges += similarity[2];
		this.expansions += similarity[3];
	}

	private void incErrorLevel(int level) {
		// Grows to exactly level + 1, e.g. counters of length 2 and level 4 become length 5 with
		// the old two counts kept.
		if (this.errorCounters.length <= level) {
			// we need to grow the array
			int[] ary = new int[level + 1];
			System.arraycopy(this.errorCounters, 0, ary, 0, this.errorCounters.length);
			this.errorCounters = ary;
		}
		this.errorCounters[level]++;
	}

	/**
	 * Gives maximal observed error level.
	 * @return Maximal observed error level.
	 */
	public int getMaxErrorLevel() {
		// Returns -1 when no real match has been added.
		return this.errorCounters.length - 1;
	}

	/**
	 * Gives number of characters in the input, which were not explained.
	 * @return Number of characters in the input, which were not explained by this match.
	 */
	public int getUnexplLength() {
		return this.unexplLength;
	}

	/**
	 * Gives detailed information about of error levels of the input.
	 * @return Error levels of the input. (zero means exact match).
	 */
	public int[] getErrorCounters() {
		// Returns the internal array, so changes by the caller alter this quality.
		return this.errorCounters;
	}

	/**
	 * Gives number of abbreviations in the match.
	 * @return Number of abbreviations in the match.
	 */
	public int getAbbreviations() {
		return this.abbreviations;
	}

	/**
	 * Gives number of diacritic changes in the match.
	 * @return Number of diacritic changes in the match.
	 */
	public int getDiaChanges() {
		return this.diaChanges;
	}

	/**
	 * Gives number of expansions in the match.
	 * @return Number of expansions in the match.
	 */
	public int getExpansions() {
		return this.expansions;
	}
}
