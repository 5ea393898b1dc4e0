package com.garnolor.dqc.web.page.elements;

/**
 * Wrapper for HTML JSP editable text element 'input' with type 'password'.
 * 
 */
public class FormPasswordField extends FormTextField {

    public FormPasswordField(String id, String value) {
        this(id, value, -1, -1);
    }

    /**
     * Like the superclass constructor, the name attribute is the id; the class list holds only
     * formPsswdField.
     */
    public FormPasswordField(String id, String value, int size, int maxChars) {
        addCssClass("formPsswdField");
        setAttribute("id", id);
        setAttribute("name", id);
        setAttribute("type", "password");
        if (value != null) {
            setAttribute("value", value);
        }
        // -1 means the size or maximum length attribute is left out.
        if (size != -1) {
            setFieldSize(size);
        }
        if (maxChars != -1) {
            setMaxTextLength(maxChars);
        }
    }

}
