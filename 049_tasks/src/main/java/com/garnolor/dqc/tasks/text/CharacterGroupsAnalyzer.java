/*
 * Configures an analysis filter step that, for each column pair, turns the source text into a mask
 * built from character groups and writes that mask to the destination column. A global list of
 * default groups and a global copy-unknown-characters flag apply to any column that sets neither
 * of its own. The setters replace null with empty arrays, so the getters never hand back null.
 * createFilter builds a CharacterGroupsAnalyzerInstance against the record format of the input
 * endpoint. The FLAG constants are the bit values that instance passes to each column's scorer.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;

@Algorithm(smallIcon = "icons/CharacterGroupsAnalyzer.small.png", largeIcon = "icons/CharacterGroupsAnalyzer.large.png", category = @AlgorithmCategory("category.analyze"))
public class CharacterGroupsAnalyzer extends FilterStepConfigBase
{
	/**
	 * Shared empty array, used as the default and in place of null, so the instance can loop over
	 * the columns without a null check.
	 */
	private static final AnalyzedColumn[] NOCOLUMN = new AnalyzedColumn[0];
	private AnalyzedColumn[] analyzedColumns = NOCOLUMN;
	private CharacterGroup[] defaultCharacterGroups = CharacterGroup.NOGROUP;
	private boolean copyUnknownCharacters = true;

	public CharacterGroupsAnalyzer()
	{
		super("ER0Bobmztjt");
	}

	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context)
	{
		// Only the input endpoint's record format is used here; the mappings and context arguments
		// are not read.
		return new CharacterGroupsAnalyzerInstance(this, in.getRecordFormat());
	}

	@Expanded
	public AnalyzedColumn[] getAnalyzedColumns()
	{
		return analyzedColumns;
	}

	public void setAnalyzedColumns(AnalyzedColumn[] analyzedColumns)
	{
		// A null list means no analyzed columns, which gives a filter that changes nothing.
		this.analyzedColumns = analyzedColumns == null ? NOCOLUMN : analyzedColumns;
	}

	public CharacterGroup[] getDefaultCharacterGroups()
	{
		return defaultCharacterGroups;
	}

	public void setDefaultCharacterGroups(CharacterGroup[] defaultCharacterGroups)
	{
		this.defaultCharacterGroups = defaultCharacterGroups == null ? CharacterGroup.NOGROUP : defaultCharacterGroups;
	}

	public boolean isCopyUnknownCharacters()
	{
		return copyUnknownCharacters;
	}

	public void setCopyUnknownCharacters(boolean copyUnknownCharacters)
	{
		this.copyUnknownCharacters = copyUnknownCharacters;
	}

	/**
	 * Per-column settings, shown as source>destination; an empty group list or a null copy flag
	 * falls back to the analyzer-wide values.
	 */
	@DisplayExpression("${src}>${dest}")
	public static class AnalyzedColumn extends AnalyzedColumnBase
	{
		private CharacterGroup[] characterGroups = CharacterGroup.NOGROUP;
		/**
		 * Boxed so that null can mean the setting is inherited; the instance reads the global flag
		 * in that case.
		 */
		private Boolean copyUnknownCharacters = null;

		public CharacterGroup[] getCharacterGroups()
		{
			return characterGroups;
		}

		public void setCharacterGroups(CharacterGroup[] characterGroups)
		{
			this.characterGroups = characterGroups == null ? CharacterGroup.NOGROUP : characterGroups;
		}

		/**
		 * Set to <code>null</code> to use global {@link CharacterGroupsAnalyzer#isCopyUnknownCharacters()}.
		 */
		public Boolean getCopyUnknownCharacters()
		{
			return copyUnknownCharacters;
		}

		public void setCopyUnknownCharacters(Boolean copyUnknownCharacters)
		{
			this.copyUnknownCharacters = copyUnknownCharacters;
		}

		/**
		 * Value of code item of this score explanation is assigned to the flags bitmask when at least one input
		 * character could not be recognized.
		 */
		public static final ScoreExplanation SE_UNKNOWN_CHAR = new ScoreExplanation("CG_UNKNOWN_CHAR", CharacterGroupsAnalyzer.FLAG_UNKNOWN_CHAR);

		/**
		 * Value of code item of this score explanation is assigned to the flags bitmask when input column is null.
		 */
		public static final ScoreExplanation SE_NULL_INPUT = new ScoreExplanation("CG_NULL_INPUT", CharacterGroupsAnalyzer.FLAG_NULL_INPUT);
	}

	/**
	 * Distinct bits, 1 and 2 (1 << 1), so they can be told apart within one flags bitmask.
	 */
	public static final int FLAG_UNKNOWN_CHAR = 1;
	public static final int FLAG_NULL_INPUT = 1 << 1;

}
