package com.garnolor.dqc.web.page.elements;

/**
 * Wrapper for button element with type {@link Button#BUTTON_SUBMIT}. The button has specific ID and
 * name.
 * 
 */
public class FormSubmitButton extends Button {

    public FormSubmitButton(String text) {
        this(null, text);
    }

    public FormSubmitButton(String id, String text) {
        super(Button.BUTTON_SUBMIT, text);
        if (id != null) {
            // Prefixes the id, e.g. "save" becomes "action.save", and uses it for both id and
            // name.
            id = "action." + id;
            if (id != null) {
                setAttribute("id", id);
                setAttribute("name", id);
            }
        }
    }

}
