package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;

public class InputLayout {
    /** Array of input elements */
    private InputElement[] elements = new InputElement[0];

    /**
     * @return the elements
     */
    @Required
    @Expanded
    public InputElement[] getElements() {
        return elements;
    }

    /**
     * @param elements the elements to set
     */
    public void setElements(InputElement[] elements) {
        this.elements = elements;
    }
}
