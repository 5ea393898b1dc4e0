// Stand-in for the maker's profiling library (com.garnolor.profiling): reader of a profile file.
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.model.ProfileResultRoot;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a profile file written by {@link CifFileResultWriter}.
 */
public class ProfilingResultFile {

    /**
     * Opens a profile file.
     *
     * @param buffer the content of the file
     * @return the opened file
     * @throws IOException read failure or not a profile file
     */
    public static IProfilingResultStorage getProfilingResultStorage(IBuffer buffer) throws IOException {
        String signature = CifFile.getSignature(buffer, null);
        if (!CifFileResultWriter.SIGNATURE.equals(signature)) {
            throw new IOException("not a profile file");
        }
        return new CifResultStorage(new CifFile(buffer));
    }

    /**
     * Reads the model from the sections: all beans and frequency tables are loaded, the root is the last root
     * bean written.
     */
    private static class CifResultStorage implements IProfilingResultStorage {
        private final CifFile file;

        private CifResultStorage(CifFile file) {
            this.file = file;
        }

        @Override
        public ProfileResultRoot getModel() throws IOException {
            Map<Integer, Object> beans = new HashMap<>();
            ProfileResultRootBean root = null;
            for (ICifSection section : file.getSectionsOfType(IProfilingResultWriter.PART_BEAN)) {
                Object bean = ResultBeanUtil.readBean(section.getReadStorage());
                beans.put(section.getIndex(), bean);
                if (bean instanceof ProfileResultRootBean) {
                    root = (ProfileResultRootBean) bean;
                }
            }
            if (root == null) {
                throw new IOException("profile file without profile root");
            }
            Map<Integer, FrequencyItemBean[]> frequencies = new HashMap<>();
            for (ICifSection section : file.getSectionsOfType(IProfilingResultWriter.PART_FREQUENCY)) {
                frequencies.put(section.getIndex(), FrequencyStorageProvider.read(section.getReadStorage()));
            }
            return new ProfileResultRoot(root, beans, frequencies);
        }
    }
}
