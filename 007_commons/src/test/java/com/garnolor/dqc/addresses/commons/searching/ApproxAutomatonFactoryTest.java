package com.garnolor.dqc.addresses.commons.searching;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class ApproxAutomatonFactoryTest {

    @Test
    void buildsAutomatonForLongSearchString() {
        String what = "NAMESTI PRESIDENTA MASARYKA A TOMASE GARRIGUE MASARYKA V PRAZE";
        assertNotNull(new ApproxAutomatonFactory(1).getAutomaton(what, true));
    }
}
