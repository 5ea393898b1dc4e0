package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.util.Map;

/**
 * This class is intended for use with {@link PlanFileModelContext}. It is a
 * {@link PathVariablesChangingFileSystem} that wraps passed one and the local
 * project context folder - changes relative paths to work in this folder.
 *
 */
public class PlanFileFileSystem extends PathVariablesChangingFileSystem {

	public PlanFileFileSystem(final IFileSystem parentFs, final File localContextFolder) {
		this(parentFs, localContextFolder, null);
	}

	public PlanFileFileSystem(final IFileSystem parentFs, final File localContextFolder,
			final Map<String, File> localPathVars) {
		// Local path variables are checked first. Any other path goes to the parent wrapped
		// together with the context folder.
		super(new RelativeFileSystem(parentFs, localContextFolder), localPathVars);
	}

}
