package com.garnolor.dqc.tasks.classification.algorithms;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.columns.TesterColumn;

import java.io.IOException;
import java.util.Comparator;

/**
 * Holds the shared context, comparator and serializer so every column's tester is built with the
 * same string ordering and encoding.
 */
public class PartialClassifierTesterCreator {
	protected IAlgorithmContext ctx;
	protected Comparator<String> stringComparator;
	protected ISerializer<String> stringSerializer;
	
	public PartialClassifierTesterCreator(IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer) {
		this.ctx = ctx;
		this.stringComparator = stringComparator;
		this.stringSerializer = stringSerializer;
	}
	

	/**
	 * Creates an instance of IPartialClassifierTester matching the TesterColumn.
	 * @param column TesterColumn containing configuration of classification
	 * @param priorsLookupFile lookup file containing prior probabilities
	 * @return PartialClassifierTester created based on column definition
	 * @throws IOException
	 * @throws PathException
	 */
	public IPartialClassifierTester<? extends Object, String> createPartialClassifier(TesterColumn column, String priorsLookupFile) throws IOException, PathException{
		// The column picks the concrete tester kind; this class only forwards the shared settings
		// and the priors lookup path.
		TesterColumn.TesterCreator creator = column.createTesterCreator(ctx, stringComparator, stringSerializer);
		return creator.createTester(priorsLookupFile);
	}
	
	
}
