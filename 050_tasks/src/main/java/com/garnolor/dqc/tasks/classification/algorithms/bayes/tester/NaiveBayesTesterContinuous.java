/*
 * Scores one feature, as NaiveBayesTesterSimple does, but takes the model lookup key from a B-tree
 * index file opened by the constructor. The key the index cursor reports, not the feature itself,
 * is searched in the model. finish closes the index, so call it once classification is over.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.tester;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.tasks.classification.NaiveBayesProcessingException;

import java.io.File;
import java.io.IOException;

/**
 * NaiveBayesTester returns all possible categories with probability
 * 
 */
public class NaiveBayesTesterContinuous<F> extends NaiveBayesTesterSimple<F> {

	protected ISerializer<F> serializer;
	protected BTIndex<F> btIndex;

	public NaiveBayesTesterContinuous(ISerializer<F> serializer, String indexFile) throws IOException {
		// The serializer has to be set before createIndex, because the index is built with it.
		this.serializer = serializer;
		createIndex(indexFile);
	}

	@Override
	protected String createFeatureToSearch(F feature) throws IOException {
		// The string form of the key that the cursor reports becomes the model lookup key.
		IIndex.ICursor<F> cursor = btIndex.openCursorAt(feature);
		// When the index yields no entry, classification fails with an exception rather than
		// skipping the feature the way processFeature skips unknown keys.
		if (!cursor.avail()) {
			throw new NaiveBayesProcessingException("Failed to find feature " + feature + " in index.");
		}	
		return cursor.getKey().toString();
	}
	
	protected void createIndex(String indexFile) throws IOException {

		IRWStorage storage = new RafStorage(new File(indexFile));
		int block = 0;
		int cacheSize = 0;
		btIndex = new BTIndex<F>(storage, true, block, cacheSize, serializer);
		btIndex.open();
	}
	
	protected void closeIndex() throws IOException {
		btIndex.close();
	}
	
	@Override
	public void finish() throws IOException {
		// Releases the index file; the tester cannot look up features after this.
		closeIndex();
	}
}
