/*
 * Holds one classification result: a category, its probability and a map of feature values, and
 * sorts results by probability alone.
 */
package com.garnolor.dqc.tasks.classification.algorithms;

import java.util.HashMap;
import java.util.Map;

public class Classification implements Comparable<Classification>{
	private Map<String, Double> featureset;
	private String category;
	private double probability;

	/**
	 * Starts with an empty, mutable HashMap as the feature set.
	 */
	public Classification(String category, double probability) {
		this(category, probability, new HashMap<String, Double>());
	}
	
	public Classification(String category, double probability, Map<String, Double> featureset) {
		super();
		this.featureset = featureset;
		this.category = category;
		this.probability = probability;
	}
	
	

	public Map<String, Double> getFeatureset() {
		return featureset;
	}

	public double getProbability() {
		return probability;
	}
	
	public String getCategory(){
		return category;
	}
	
	@Override
	public int compareTo(Classification other) {
		// Orders ascending by probability; category and features are ignored, so two results with
		// equal probability compare as 0.
		return Double.compare(this.probability, other.probability); 
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%16s %10f%n", category, probability));
		
		for(Map.Entry<String, Double> feature: featureset.entrySet()) {
			sb.append(String.format("%16s %10f%n", feature.getKey(), feature.getValue()));
		}
			
		return sb.toString();
	}

}
