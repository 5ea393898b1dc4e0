/*
 * Supplies input streams one by one to consumers; setup and help text come from ISetup and IHelp.
 */
package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.tasks.addresses.ruian.IHelp;
import com.garnolor.dqc.tasks.addresses.ruian.ISetup;

import java.io.InputStream;

public interface IProvider extends ISetup, IHelp {
    
    /**
     * Matches the "P:" prefix shown in FileProvider's help text.
     */
    public static final String INIT_PARAM = "P";
    
    public InputStream getNextStream();
    
    public boolean hasNextStream();
    
}
