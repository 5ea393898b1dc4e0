// Stand-in for the maker's profiling library (com.garnolor.profiling): a profile file opened for reading.
package com.garnolor.profiling.results.storage;

import com.garnolor.profiling.results.model.ProfileResultRoot;

import java.io.IOException;

/**
 * A profile file opened for reading.
 */
public interface IProfilingResultStorage {

    /**
     * Reads the whole profile.
     *
     * @return the profile
     * @throws IOException read failure or a file without a profile
     */
    ProfileResultRoot getModel() throws IOException;
}
