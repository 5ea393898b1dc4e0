/*
 * Renders the licenses page from the default license manager. Each valid license and then each
 * invalid license's info is wrapped in a LicenceModel and shown as its own Tree. Each tree's root
 * holds a header with the license's text and a state marker styled as valid or wrong. The tree's
 * children are built recursively from the model's hierarchy elements. POST requests are ignored.
 */
package com.garnolor.dqc.web.console.pages;

import com.garnolor.dqc.commons.license.IHierarchyElement;
import com.garnolor.dqc.commons.license.Licence;
import com.garnolor.dqc.commons.license.LicenceModel;
import com.garnolor.dqc.commons.license.LicenseInfo;
import com.garnolor.dqc.commons.license.LicenseManager;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Div;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.StyledText;
import com.garnolor.dqc.web.page.elements.Tree;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Page for licenses showing.
 */
public class LicensesPage implements IPageHandler {

    /** Page path. */
    public static String PAGE_PATH_ID = "licenses";

    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources msgRes) {
        Section section = container.addSection("$#web.page.licenses.title#$", new Paragraph("$#web.page.licenses.subtitle#$"));

        // Valid licenses and invalid license infos are gathered into two lists first, so every
        // valid one is rendered before any failed one.
        LicenseManager lm = CoreLicenseManagerProvider.getDefaultInstance();
        
        Collection<MyLicenseModel> modelsValidLicense = new ArrayList<MyLicenseModel>();
        Collection<MyLicenseModel> modelsFailLicense = new ArrayList<MyLicenseModel>();
        
        for (Licence lic : lm.getValidLicenses()) {
        	MyLicenseModel licenceModel = new MyLicenseModel(lic, msgRes);
        	
        	modelsValidLicense.add(licenceModel);
        }
        
        for (LicenseInfo info : lm.getInvalidLicenses()) {
        	MyLicenseModel licenceModel = new MyLicenseModel(info, msgRes);
        	modelsFailLicense.add(licenceModel);
        }

        for (MyLicenseModel m : modelsValidLicense) {
            showLicenseModel(m, section.getContainer(), false);
        }
        for (MyLicenseModel m : modelsFailLicense) {
            showLicenseModel(m, section.getContainer(), true);
        }
    }

    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) {
        // do nothing
    }

    /**
     * Shows structure of licence too.
     * @param licenceModel info data holder
     * @param container panel to put info in
     * @param failure is this info representing failed license
     */
    private void showLicenseModel(LicenceModel licenceModel, Container container, boolean failure) {
        Tree t = new Tree();
        Tree.TreeChild root = t.getRoot();
        // The inline style removes the bullet from the root item only; child items keep the tree's
        // own styling.
        root.setLocalCssStyle("list-style:none");
        Container rootTextContainer = root.getContainer();

        Div licenseDiv = new Div();
        licenseDiv.addCssClass("license");
        Div licenseNameDiv = new Div(getChildText(licenceModel));
        licenseNameDiv.addCssClass("sectionHeader");
        licenseNameDiv.addCssClass("licenseHeader");
        Div licenseStateDiv = new Div();
        licenseStateDiv.addCssClass("licenseState");
        // A non-breaking space gives the state span text content; only its CSS class differs
        // between valid and failed licenses.
        StyledText licenseStateSpan = new StyledText("\u00a0");
        if (failure) {
            licenseStateSpan.addCssClass("wrong_license");
        } else {
            licenseStateSpan.addCssClass("valid_license");
        }
        licenseStateDiv.getContainer().add(licenseStateSpan);

        licenseDiv.getContainer().add(licenseNameDiv);
        licenseDiv.getContainer().add(licenseStateDiv);
        rootTextContainer.add(licenseDiv);

        // The children are attached after the header, so the license header is always the tree's
        // first content.
        addToTree(root, licenceModel.getChildren());
        container.add(t);
    }

    /**
     * Walks the hierarchy depth-first, creating one tree child per element and recursing into its
     * children. A null array ends a branch, an empty one adds nothing, and there is no depth
     * limit.
     */
    private void addToTree(Tree.TreeChild t, IHierarchyElement[] els) {
        if (els == null) {
            return;
        }
        for (int i = 0; i < els.length; i++) {
            Tree.TreeChild c = t.createChild();
            setChildText(els[i], c);
            addToTree(c, els[i].getChildren());
        }
    }

    private void setChildText(IHierarchyElement el, Tree.TreeChild c) {
        c.setText(getChildText(el));
    }

    /**
     * Builds the display text from the name and value, each of which counts as present only when
     * not blank after trimming.
     */
    private String getChildText(IHierarchyElement el) {

        if ((StringUtil.trimToNull(el.getName()) != null) && (StringUtil.trimToNull(el.getValue()) != null)) {
            // Both present gives "name:value" with the untrimmed originals; e.g. name "Users" and
            // value "10" give "Users:10".
            return el.getName() + ':' + el.getValue();
        }

        if (StringUtil.trimToNull(el.getName()) != null) {
            return el.getName();
        }

        // Reached when the name is blank or null; the value is returned as it is, which may itself
        // be blank or null.
        return el.getValue();

    }

    /**
     * Subclass of {@link LicenceModel}.
     */
    private static class MyLicenseModel extends LicenceModel {

    	/**
    	 * Both constructors only forward to LicenceModel, so valid licenses and invalid license
    	 * infos share one model type.
    	 */
    	MyLicenseModel(LicenseInfo info, IMessageResources msgResources) {
			super(info, msgResources);
		}

    	MyLicenseModel(Licence license, IMessageResources msgResources) {
			super(license, msgResources);
		}
    }

}
