package com.garnolor.dqc.tasks.classification.algorithms;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumn;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * Holds the shared context, comparator and serializer so every column's trainer uses the same
 * string ordering and encoding as the tester reading its lookup file.
 */
public class PartialClassifierTrainerCreator {
	protected IAlgorithmContext ctx;
	protected Comparator<String> stringComparator;
	protected ISerializer<String> stringSerializer;
	
	public PartialClassifierTrainerCreator(IAlgorithmContext ctx, Comparator<String> stringComparator, ISerializer<String> stringSerializer) {
		this.ctx = ctx;
		this.stringComparator = stringComparator;
		this.stringSerializer = stringSerializer;
	}
	

	/**
	 * Creates an instance of IPartialClassifierTrainer for the TrainerColumn.
	 * 
	 * @param column TrainerColumn of which configuration will be used to create new PartialClassifierTrainer
	 * @param lookup lookup file the instance of PartialClassifierTrainer will operate with
	 * @param qEp Instance of queue input endpoint of the column
	 * @return PartialClassifierTrainer created based on column definition
	 * @throws IOException if accessing column files fails
	 * @throws PathException if accessing column files fails
	 */
	public IPartialClassifierTrainer<? extends Object, ? extends Object, String> createPartialClassifierTrainer(TrainerColumn column, File lookup, IQueueInputEndpoint qEp) throws IOException, PathException{
		// The column picks the concrete trainer kind; lookup may be a temporary file in MR mode,
		// and qEp may be null if the column has no endpoint.
		TrainerColumn.TrainerCreator creator = column.createTrainerCreator(ctx, stringComparator, stringSerializer);
		return creator.createTrainer(lookup, qEp);
	}
	
	
}
