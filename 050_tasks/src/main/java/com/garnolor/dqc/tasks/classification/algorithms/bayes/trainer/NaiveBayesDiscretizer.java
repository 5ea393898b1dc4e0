/*
 * Buckets a sortable feature into value ranges and reports, for each range, how many training
 * records of each category fell into it. learnFeature writes each non-null value, with a copy of
 * its categories, into a sortable store and collects every category name seen. finishTraining then
 * publishes the sorted category list and sorts the store by value. It cuts the store into bins,
 * writes each bin's border into a B-tree index file and publishes the bin's per-category counts
 * keyed by the border's text, then signals model end. Subclasses supply the border between two
 * values and the border of the last bin.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.data.store.sortable.ISortableObjectStore;
import com.garnolor.dqc.io.data.store.sortable.SortableStore;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class NaiveBayesDiscretizer<FL extends Comparable<FL>> extends NaiveBayesTrainerBase<FL, String> {

	/**
	 * Sorted with categoriesComparator, so iterating it gives the same order as the list published
	 * in finishTraining; each count list relies on that alignment.
	 */
	private SortedSet<String> allCategories;
	private ISortableObjectStore<KeyValue<FL>> store;
	/**
	 * Counts only non-null features, so it equals the number of records in the store and bounds
	 * the loops in discretize.
	 */
	private int featuresCnt;
	private final ISerializer<FL> flSerializer;
	private final String indexFile;
	
	public NaiveBayesDiscretizer(ITemporaryFileProvider temporaryFileProvider,
			IPerformanceSettings performanceSettings,
			String indexFile,
			java.util.Comparator<FL> comparator,
			ISerializer<FL> serializer,
			java.util.Comparator<String> stringComparator,
			ISerializer<String> stringSerializer
			) {
		// stringComparator serves both as the base class's feature comparator and as its category
		// comparator.
		super(temporaryFileProvider, performanceSettings, stringComparator, stringSerializer, stringComparator);
		this.flSerializer = serializer;
		this.indexFile = indexFile;
		int inMemory = 10000;
		store = new SortableStore<KeyValue<FL>>(inMemory,
				new KeyValue.Serializer<FL>(serializer, stringSerializer),
				temporaryFileProvider);
		allCategories = new TreeSet<>(categoriesComparator);
	}
	
	@Override
	public void learnFeature(FL feature, Collection<String> categories)
			throws IOException {
		// Categories are recorded even for a null feature, so a category seen only with nulls
		// still gets a 0.0 in every published count list.
		allCategories.addAll(categories);
		if (feature != null) {
			// The categories are copied into a new list, so the stored record does not share the
			// caller's collection.
			store.write(new KeyValue<FL>(feature, new ArrayList<>(categories)));
			featuresCnt++;
		}
	}

	@Override
	public void finishTraining() throws IOException {
		// Runs before discretize, so subscribers receive the category order before any counts.
		List<String> categories = new ArrayList<>(allCategories);
		sortCategories(categories);
		publishCategoryList(categories);
		
		BTIndex<FL> btIndex = createIndex();
		IIndex.IBuilder<FL> builder = btIndex.getIndexBuilder();

		discretize(builder);

		// The index is built and closed only after every border has been added, in ascending
		// order.
		closeIndex(btIndex, builder);
		publishModelEnd();
	}
	
	private BTIndex<FL> createIndex() throws IOException {
		IRWStorage storage = new RafStorage(new File(indexFile));
		int emptyBlock = 0;
		int maxBlockCache = 0;
		BTIndex<FL> bt = new BTIndex<FL>(storage, emptyBlock, maxBlockCache, flSerializer);
		bt.open();
		return bt;
	}

	private void closeIndex(BTIndex<FL> btIndex, IIndex.IBuilder<FL> builder) throws IOException {
		builder.buildIndex(90, false);
		btIndex.close();
	}


	/**
	 * Splits the sorted feature values into bins of roughly n / ln(n) values, indexes the border of each bin
	 * and publishes the per-category counts of the bin under that border.
	 */
	private void discretize(IIndex.IBuilder<FL> builder) throws IOException {
		// Orders by feature value only; after this, each readStore returns the next record in
		// ascending order and adds its categories to the running counts.
		store.rewindSort(new KeyValue.Comparator<FL>());
        Map<String, Double> categories = new HashMap<>();
		FL end = null;
        // The first record's categories count toward the first bin.
        FL beginning = readStore(categories);

        // Example: 100 features give ln 100 ≈ 4.6, truncated to 4, so binSize is 25. For 2
        // features ln 2 truncates to 0, Math.max keeps the divisor at 1 and binSize is 2. binSize
        // is at least 1 whenever featuresCnt is 2 or more, so the first bin always reads once and
        // sets end. With fewer than 2 features the loop body never runs, and nothing is indexed or
        // published.
        int binSize = featuresCnt/Math.max(1, (int)Math.log(featuresCnt));
        for(int i=1; i< featuresCnt; ) {
            int mod = 0;
            do {
                mod++;
                // Stops after binSize reads in this bin or once the last record is read; i counts
                // the records read so far.
                if((mod % (binSize+1) == 0) || (i == featuresCnt)){
                    break;
                }

                // end keeps the previous value and beginning the newest, so end never sorts after
                // beginning.
                end = beginning;
                beginning = readStore(categories);
                i++;
            } while(true);

            // The bin grows while end and beginning are equal values. same counts the values
            // between them for computeBorder.
            int same = 2;
            while(  end.compareTo(beginning) == 0 && (i != featuresCnt)) {
                end = beginning;
                beginning = readStore(categories);
                i++;
                same++;
            }

            // The border lies between end and beginning; e.g. Integer end 10 and beginning 20 with
            // same 2 give 15.
            FL border = computeBorder(end, beginning, same);
            // The last bin takes the subclass maximum as its border instead of an interpolated
            // value.
            if(i == featuresCnt) {
                //use max value
                border = getMaxBorder();
            }

            addToIndex(border, builder);

            List<Double> values = new ArrayList<>();
            // A category absent from this bin gets 0.0, so every list has one entry per category
            // in published order.
            for(String category : allCategories) {
                Double value = categories.get(category);
                if(value == null) {
                    value = 0.0;
                }
                values.add(value);
            }

            publishFeatureLikelihood(border.toString(), values);


            // Resets the counts for the next bin; the record held in beginning was already counted
            // in the bin just published.
            categories.clear();

        }
		
	}

	/**
	 * Receives the last two values read, end sorting before beginning, and same, which is 2 plus
	 * the number of extra equal values read.
	 */
	protected abstract FL computeBorder(FL end, FL beginning, int same);
	protected abstract FL getMaxBorder();

	private void addToIndex(FL border, IIndex.IBuilder<FL> builder) throws IOException {
		// Each border is stored with the value 0L; only the keys carry information.
		builder.addItem(border, 0L);
		
	}

	private FL readStore(Map<String, Double> categoriesMap) throws IOException {
		KeyValue<FL> read = store.read();
		updateCategories(categoriesMap, read.getValue());
		return read.getKey();
	}
	

	/**
	 * Adds 1.0 per listed category, so a category listed twice in one record counts twice.
	 */
	private void updateCategories(Map<String, Double> categoriesMap, List<String> categoriesList) {
		for(String category : categoriesList) {
			Double d = categoriesMap.get(category);
			if(d == null) {
				d = 0.0;
			}
			categoriesMap.put(category, d+1);
		}
	}

	/**
	 * One stored training record: a feature value and the categories it was learned with.
	 */
	private static class KeyValue<Key> {
		private Key key;
		private List<String> value;

		public KeyValue(Key key, List<String> value) {
			this.key = key;
			this.value = value;
		}

		public Key getKey() {
			return key;
		}

		public List<String> getValue() {
			return value;
		}

		/**
		 * Compares keys only; the category lists play no part in the order.
		 */
		private static class Comparator<Key extends Comparable<Key>> implements java.util.Comparator<KeyValue<Key>> {

			@Override
			public int compare(KeyValue<Key> o1, KeyValue<Key> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}

		}

		private static class Serializer<Key> implements ISerializer<KeyValue<Key>> {

			private ISerializer<Key> keySerializer;
			private ISerializer<Integer> intSerializer;
			private ISerializer<String> stringSerializer;

			public Serializer(ISerializer<Key> keySerializer, ISerializer<String> stringSerializer) {
				this.keySerializer = keySerializer;
				this.intSerializer = Serialize.INT;
				this.stringSerializer = stringSerializer;
			}

			@Override
			public void serialize(KeyValue<Key> object, OutputStream output) throws IOException {
				keySerializer.serialize(object.getKey(), output);
				intSerializer.serialize(object.getValue().size(), output);
				for(String s : object.getValue()) {
					stringSerializer.serialize(s, output);
				}

			}

			@Override
			public KeyValue<Key> deserialize(InputStream input) throws IOException {
				Key key = keySerializer.deserialize(input);
				int size = intSerializer.deserialize(input);
				List<String> value = new ArrayList<String>();
				for(int i=0; i< size; i++) {
					value.add(stringSerializer.deserialize(input));
				}
				return new KeyValue<Key>(key, value);
			}

		}
	}
}
