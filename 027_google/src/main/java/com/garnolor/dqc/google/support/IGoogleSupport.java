package com.garnolor.dqc.google.support;

import com.garnolor.dqc.google.config.GoogleConfig;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;

import java.util.Set;

/**
 * Lookup of registered Google configurations by name, obtained through the model context as a
 * contributed support.
 */
public interface IGoogleSupport extends IContributedSupport {
    /**
     * Returns google configuration.
     *
     * @return Google api configuration
     */
    GoogleConfig getGoogleConfigByName(String googleName);

    /**
     * Returns list of registered google resources names.
     *
     * @return list of registered google resources names
     */
    Set<String> getRegisteredGoogleResourcesNames();
}
