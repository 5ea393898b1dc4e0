/*
 * Contract for deciding whether two given files count as the same.
 */
package com.garnolor.dqc.io.commons;

import java.io.File;
import java.io.IOException;

public interface IFileComparator {


    boolean areFilesSame(File f1, File f2) throws IOException;
}
