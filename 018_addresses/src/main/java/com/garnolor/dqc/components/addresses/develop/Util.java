/*
 * Finds every ".lkp" file under a fixed directory tree and prints each path, relative to that
 * directory, as a lookup element in an XML-like block on standard output.
 */
package com.garnolor.dqc.components.addresses.develop;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class Util {

	public static void main(String[] args) throws Exception {
		printLookupFiles();
	}

	private static void printLookupFiles() throws Exception {
		String lookupDirName = "D:\\java\\runtime-EclipseApplication\\adresy\\data\\ext";
		// Canonicalising the root keeps its path a prefix of each file's canonical path, which
		// printLookupFile's substring relies on.
		File lookupDir = (new File(lookupDirName)).getCanonicalFile();
		Set<File> lookupFiles = new HashSet<File>();
		findLookupFiles(lookupDir, lookupFiles);

		System.out.println("<root>");
		System.out.println("   <lookups>");
		// HashSet order is unspecified, so lookups print unsorted.
		for (File lf : lookupFiles)
			printLookupFile(lf.getCanonicalPath(), lookupDir.getAbsolutePath());
		System.out.println("   </lookups>");
		System.out.println("</root>");
	}

	private static void printLookupFile(String lf, String lookupDir) {
		// Drops the root plus one separator: root D:\r and file D:\r\a\b.lkp give a\b.lkp.
		String lookupFile = lf.substring(lookupDir.length() + 1);
		// Yields a/b.lkp.
		lookupFile = lookupFile.replace('\\', '/');
		System.out.printf("      <lookup>%s</lookup>\n", lookupFile);
	}

	/**
	 * Goes recursively through the directories and their subdirs and searches
	 * only for files with ".lkp" extension (lookup files).
	 */
	private static void findLookupFiles(File lookupDir, Set<File> lookupFiles) throws Exception {
		File[] files = lookupDir.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				findLookupFiles(f, lookupFiles);
			} else if (f.getName().endsWith(".lkp")) {
				lookupFiles.add(f);
			}
		}

	}

}
