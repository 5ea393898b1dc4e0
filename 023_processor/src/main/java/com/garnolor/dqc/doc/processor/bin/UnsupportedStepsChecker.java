/*
 * Compares a text file that lists, per step, which launch types it supports against the
 * UnsupportedStep annotations on the step classes found on the classpath, and prints each
 * mismatch. main reads the file into an ordered map, then fills an XmlComponentsContainer through
 * ReflectionProvider. Each main component with an annotation is checked launch by launch, and its
 * entry is removed from the map. Entries still left are reported if the file marks any launch
 * unsupported. These are steps without the annotation and steps listed only in the file.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.doc.processor.components.IXmlComponent;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.ReflectionProvider;
import com.garnolor.dqc.doc.processor.info.StepElementStrategy;
import com.garnolor.dqc.doc.processor.info.XmlComponentsContainer;
import com.garnolor.dqc.model.annotations.UnsupportedStep;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnsupportedStepsChecker {

	public static void main(String[] args) throws IOException {
		// The first argument, the path of the supported-launches file, is required.
		Map<String, SupportedLaunches> stepToSupportedLaunches = readSupportedLaunches(args[0]);
		XmlComponentsContainer container = new XmlComponentsContainer(false);
		ICoreElementStrategy strategy = new StepElementStrategy(new ClasspathStepInfoProvider());
		ReflectionProvider docprov = new ReflectionProvider(strategy, container, "Actual code");
		// Called for its side effect of filling the container; the returned map is not used.
		docprov.getXmlMap();
		IXmlComponent[] mainComponents = container.getMainComponents();
		System.out.println("Step count in jars: " + mainComponents.length);
		System.out.println("Step count in file: " + stepToSupportedLaunches.size());
		for (IXmlComponent component : mainComponents) {
			String stepName = component.getComponentClassName();
			if (!stepToSupportedLaunches.containsKey(stepName)) {
				System.out.println(stepName + ": is not specified in the unsupported file");
				continue;
			}
			UnsupportedStep unsupportedStep = component.getComponentClass().getAnnotation(UnsupportedStep.class);
			if (unsupportedStep != null) {
				SupportedLaunches supportedLaunches = stepToSupportedLaunches.remove(stepName);
				LaunchType[] launchType = unsupportedStep.value();
				// In the file, true means supported, while the annotation lists unsupported
				// launches. A launch agrees when its flag equals "absent from the array". For file
				// "1;1;0" and annotation {SPARK}, all three comparisons give true and nothing is
				// printed.
				boolean localMatches = supportedLaunches.local == (ArrayUtil.indexOf(LaunchType.LOCAL, launchType) == -1);
				boolean mapReduceMatches = supportedLaunches.mapReduce == (ArrayUtil.indexOf(LaunchType.MAP_REDUCE, launchType) == -1);
				boolean sparkMatches = supportedLaunches.spark == (ArrayUtil.indexOf(LaunchType.SPARK, launchType) == -1);
				if (!localMatches || !mapReduceMatches || !sparkMatches) {
					// Prints the three flags in the order local, mapReduce, spark; false marks the
					// launch that disagrees.
					System.out.println(MessageFormat.format("{0}: {1} {2} {3}", stepName, localMatches, mapReduceMatches, sparkMatches));
				}
			}
		}
		for (Map.Entry<String, SupportedLaunches> entry : stepToSupportedLaunches.entrySet()) {
			SupportedLaunches supportedLaunches = entry.getValue();
			if (!supportedLaunches.allLaunchesSupported()) {
				System.out.println(entry.getKey() + ": does not have UnsupportedStep annotation but is not supported for some launch as specified in usupported file");
			}
		}
	}

	/**
	 * Lines starting with '#' are skipped. Every other line is read as
	 * "step;local;mapReduce;spark", where "1" means supported and any other value means
	 * unsupported. A repeated step name replaces the earlier entry, and the LinkedHashMap keeps
	 * file order for the final report.
	 */
	public static Map<String, SupportedLaunches> readSupportedLaunches(String file) throws IOException {
		Map<String, SupportedLaunches> stepToSupportedLaunches = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] parts = StringUtil.split(line, ';');
				String step = parts[0].trim();
				boolean local = parts[1].trim().equals("1");
				boolean mapReduce = parts[2].trim().equals("1");
				boolean spark = parts[3].trim().equals("1");
				stepToSupportedLaunches.put(step, new SupportedLaunches(local, mapReduce, spark));
			}
		}
		return stepToSupportedLaunches;
	}

	private static class SupportedLaunches {

		private final boolean local;
		private final boolean mapReduce;
		private final boolean spark;

		public SupportedLaunches(boolean local, boolean mapReduce, boolean spark) {
			super();
			this.local = local;
			this.mapReduce = mapReduce;
			this.spark = spark;
		}

		private boolean allLaunchesSupported() {
			return local && mapReduce && spark;
		}
	}
}
