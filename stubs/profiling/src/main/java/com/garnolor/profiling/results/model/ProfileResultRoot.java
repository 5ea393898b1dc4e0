// Stand-in for the maker's profiling library (com.garnolor.profiling): a profile read back from its file.
package com.garnolor.profiling.results.model;

import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;

import java.util.Map;

/**
 * A profile read back from its file: the root bean, the beans and frequency tables stored in parts of their
 * own (by part index).
 */
public class ProfileResultRoot {

    private final ProfileResultRootBean root;
    private final Map<Integer, Object> beans;
    private final Map<Integer, FrequencyItemBean[]> frequencies;

    /**
     * Creates a new instance.
     *
     * @param root the root bean
     * @param beans the beans by part index
     * @param frequencies the frequency tables by part index
     */
    public ProfileResultRoot(ProfileResultRootBean root, Map<Integer, Object> beans, Map<Integer, FrequencyItemBean[]> frequencies) {
        this.root = root;
        this.beans = beans;
        this.frequencies = frequencies;
    }

    public ProfileResultRootBean getRoot() {
        return root;
    }

    /**
     * Returns the bean stored in a part.
     *
     * @param sectionId the part index
     * @return the bean or null when the part holds none
     */
    public Object getSectionBean(int sectionId) {
        return beans.get(sectionId);
    }

    /**
     * Returns the items of a frequency analysis, held in the bean or in a part of their own.
     *
     * @param bean the frequency bean
     * @return the items or null when there are none
     */
    public FrequencyItemBean[] getFrequencyItems(FrequencyBean bean) {
        if (bean.getSectionId() < 0) {
            return bean.getItems();
        }
        return frequencies.get(bean.getSectionId());
    }
}
