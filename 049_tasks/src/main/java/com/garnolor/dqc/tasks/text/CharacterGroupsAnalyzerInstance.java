/*
 * Runs the character-groups analyzer over records. The constructor resolves everything per column
 * once: the source and destination binding, the group runtime (the column's own groups, or a
 * shared default built from the global groups) and the copy-unknown flag (the column's own value,
 * or the global one). filterRow then handles each column in turn. A null source gets the
 * NULL_INPUT score and its destination is left unwritten. Otherwise the mask is written and, if
 * createMask reported an unknown character, the UNKNOWN_CHAR score is added.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;
import com.garnolor.dqc.tasks.common.text.CharacterGroupsRuntime;

public class CharacterGroupsAnalyzerInstance extends FilterStepBase
{
	private final AnalyzedColumnRuntime[] acrs;
	private final CharacterGroupsRuntime[] cgrs;
	private final boolean[] cucs;

	public CharacterGroupsAnalyzerInstance(CharacterGroupsAnalyzer cfg, IRecordFormat fmt)
	{
		// Built once and shared by every column that has no groups of its own.
		CharacterGroupsRuntime defCGR = new CharacterGroupsRuntime(cfg.getDefaultCharacterGroups());
		CharacterGroupsAnalyzer.AnalyzedColumn[] columnPair = cfg.getAnalyzedColumns();
		acrs = new AnalyzedColumnRuntime[columnPair.length];
		cgrs = new CharacterGroupsRuntime[columnPair.length];
		cucs = new boolean[columnPair.length];

		for (int i = 0; i < columnPair.length; i++)
		{
			acrs[i] = columnPair[i].createRuntime(fmt);

			CharacterGroup[] cgs = columnPair[i].getCharacterGroups();
			// An empty list means the column takes the default groups.
			if (cgs == null || cgs.length == 0)
				cgrs[i] = defCGR;
			else
				cgrs[i] = new CharacterGroupsRuntime(cgs);

			// Unboxing is only reached when the column's value is non-null.
			if (columnPair[i].getCopyUnknownCharacters() == null)
				cucs[i] = cfg.isCopyUnknownCharacters();
			else
				cucs[i] = columnPair[i].getCopyUnknownCharacters();
		}
	}

	@Override
	public void filterRow(IRecord row)
	{
		// A one-element array used as an out-parameter that createMask can set; it is allocated
		// once per row and shared by all columns of that row.
		boolean[] hasUnknown = new boolean[1];
		for (int i = 0; i < acrs.length; i++)
		{
			AnalyzedColumnRuntime acr = acrs[i];
			String src;
			if ((src = acr.get(row)) == null)
				acr.score(row, CharacterGroupsAnalyzer.FLAG_NULL_INPUT);
			else
			{
				// The mask is written before the unknown-character check, so a column with unknown
				// characters still gets its mask as well as the score.
				acr.set(row, src = cgrs[i].createMask(src, cucs[i], hasUnknown));
				if (hasUnknown[0])
					acr.score(row, CharacterGroupsAnalyzer.FLAG_UNKNOWN_CHAR);
			}
		}
	}
}
