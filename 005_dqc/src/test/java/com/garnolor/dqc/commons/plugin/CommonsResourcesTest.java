/*
 * Reads the commons plugin configuration singleton and checks that the plugin is found by its id,
 * that the version reads "1.0.0" and that two messages resolve from the bundled resources. A
 * second test checks that removeAccents turns accented letters into their base letters and keeps
 * upper and lower case.
 */
package com.garnolor.dqc.commons.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.TextUtils;

import org.junit.jupiter.api.Test;

/**
 * The resources the commons plugin ships: plugin descriptor, messages, branding, accent table.
 */
class CommonsResourcesTest {

    @Test
    void pluginDescriptorGivesVersionAndMessages() {
        PluginConfiguration cfg = PluginConfiguration.getInstance();

        assertNotNull(cfg.findPluginById("com.garnolor.dqc.commons"));
        assertEquals("1.0.0", cfg.getPurityVersion().toString());
        IMessageResources res = cfg.getMessageResources();
        // The arguments fill the message placeholders in order: 4 is the number of processors
        // found and 2 the number the licence allows.
        assertEquals("This machine has 4 processors, the licence allows 2.",
                res.getMessage("processor.licence.invalidNumberOfProcessors", 4, 2));
        assertEquals("Licence failures:", res.getMessage("processor.license.failures"));
    }

    @Test
    void accentsAreRemovedKeepingCase() {
        // Ł and ł have no Unicode decomposition into a base letter plus a mark, so "Lodz" shows
        // that such letters are mapped as well as the decomposable ones.
        assertEquals("Zlutoucky kun, Ecole, Lodz, Sao Paulo",
                TextUtils.removeAccents("Žluťoučký kůň, École, Łódź, São Paulo"));
    }
}
