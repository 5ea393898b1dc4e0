package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Combo element container for JSP 'select' element. Combo items can be added via FormComboItem class.
 * 
 */
public class FormCombo extends AbstractPageElement {

    /**
     * -1 means no selection; any out-of-range index is ignored at render time.
     */
    private int selected = -1;
    
    private List<FormComboItem> values = new ArrayList<FormComboItem>();

    public FormCombo(String id) {
        this(id, null, -1);
    }

    /**
     * Creates new form element with possible values and current selected value.
     * 
     * @param id
     *            form element ID
     * @param keys
     *            optional list of possible values
     * @param sel
     *            default selected value index or <code>-1</code> if none
     */
    public FormCombo(String id, String[] keys, int sel) {
        addCssClass("formCombo");
        setAttribute("id", id);
        setAttribute("name", id);
        // The index refers to the item list, including items added later.
        selected = sel;

        // With null or empty keys, the combo starts with no items.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; ++i) {
                addComboItem(keys[i]);
            }
        }
    }
    
    /**
     * Adds new combo item to this combo element.
     * 
     * @param value
     * 		combo item value
     * @return created combo item
     */
    public FormComboItem addComboItem(String value) {
        FormComboItem it = new FormComboItem(value);
        values.add(it);
        return it;
    }
    
    /**
     * Creates new combo item.
     * 
     * @param value
     * 		combo item value
     * @param displayValue
     * 		string displayed instead of combo item real value
     * @return created combo item
     */
    public FormComboItem addComboItem(String value, String displayValue) {
        // The value is submitted and displayValue is shown to the user.
        FormComboItem it = new FormComboItem(value,displayValue);
        values.add(it);
        return it;
    }

    /**
     * Sets currently selected element.
     * @param sel
     * 		currently selected element
     */
    public void setSelected(int sel) {
        selected = sel;
    }
    
    @Override
    public void render(IMarkupWriter writer, IRenderingContext context)
            throws IOException {
        writer.startTag("select", this.getAttributes());

        FormComboItem[] children = values.toArray(new FormComboItem[values.size()]);
        // Marking the selected item stays on that item, so after setSelected changes, the earlier
        // item still keeps selected="true" on a later render.
        if (selected >= 0 && selected < children.length) {
            children[selected].setAttribute("selected", "true");
        }

        for (int i = 0; i < children.length; ++i) {
            children[i].render(writer, context);
        }
        writer.endTag("select");
    }	
	

	/**
	 * Container for combo item.
	 * 
	 */
	public class FormComboItem extends AbstractPageElement {
	    
		private String label = null;
		
		private FormComboItem(String value) {
		    setAttribute("value", value);
		    // Without a display value, the label shown is the value itself.
		    label = value;
		}
        
		private FormComboItem(String value, String displayValue) {
            setAttribute("value", value);
            label = displayValue; 
        }
		
        @Override
        public void render(IMarkupWriter writer, IRenderingContext context)
                throws IOException {

            // Localizing the attributes also localizes the submitted value.
            Map<String, String> attrs = WebUtils.localize(getAttributes(), context.getMessageResources());

            writer.startTag("option", attrs);
            writer.text(WebUtils.localize(label, context.getMessageResources()));
            writer.endTag("option");
        }
	
	}

}
