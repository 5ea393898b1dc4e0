/*
 * Builds a display tree for one licence. The source can be a single licence, the validation result
 * of a licence file, or a merged effective licence, and this class is the root node. Each
 * constructor fills in the licence data, the file name, the options and the failures before it
 * calls buildChildren once. buildChildren puts an error group first when there are failures, then
 * adds one labelled child per licence property, with labels taken from message keys. Null
 * addresses, null dates and counts of -1 are shown with the localized "not restricted" text.
 * isUsable reports whether any failures were recorded.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.license.LicenseManager.Failure;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.messages.IMessageResourcesProvider;
import com.garnolor.dqc.commons.messages.MessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.TypedList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Model for licence tree
 */
public class LicenceModel implements IHierarchyElement {

    private static final String MSG_KEY_LICENSE_LABEL_ROOT = "commons.license.label.root";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_IP_ADDRESS = "commons.license.constraint.label.ip_address";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_IP_MASK = "commons.license.constraint.label.ip_mask";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_LICENSE_TEXT = "commons.license.constraint.label.license_text";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_NOTIFICATION = "commons.license.constraint.label.notification";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_PROCESSORS = "commons.license.constraint.label.processors";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_CLUSTER_NODES = "commons.license.constraint.label.cluster_nodes";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_VALID_TO = "commons.license.constraint.label.valid_to";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_USER_NAME = "commons.license.constraint.label.user_name";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_CUSTOMER = "commons.license.constraint.label.customer";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_CORE = "commons.license.constraint.label.core";
    private static final String MSG_KEY_LICENSE_FAILURES_ERRORS = "commons.license.failures.errors";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED = "commons.license.constraint.value.not_restricted";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_MAC_ADDRESS_ONE = "commons.license.constraint.label.mac_address_one";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_MAC_ADDRESS_MORE = "commons.license.constraint.label.mac_address_more";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_SYSTEMS = "commons.license.constraint.label.systems";
    private static final String MSG_KEY_LICENSE_CONSTRAINT_LABEL_OPTIONS = "commons.license.constraint.label.options";
    /**
     * Shared by every instance; it formats a date as a four-digit year, month and day joined by
     * hyphens.
     */
    private static final ThreadSafeSimpleDateFormat dateFormat = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");

    /**
     * This is null only when the LicenseInfo constructor receives an info with no licence. In that
     * case the tree holds nothing but the error group.
     */
    private final Licence licenseData;
    /**
     * Only the LicenseInfo constructor adds entries here, so the other two constructors always
     * produce a usable model.
     */
    private final TypedList failures;
    private final String fileName;
    private final LicenseOption[] options;

    /**
     * A leaf node. addChild ignores its argument and getChildren returns null rather than an empty
     * array, so code that walks the tree must check for null.
     */
    public class SimpleValue implements IHierarchyElement {

        String name;
        String value;
        IHierarchyElement parent;

        public SimpleValue(String name, String value, IHierarchyElement parent) {
            this.name = name;
            this.value = value;
            this.parent = parent;
        }

        @Override
        public void addChild(IHierarchyElement child) {
        }

        @Override
        public String getValue() {
            // A null value is shown as an empty string, so the tree never displays "null".
            return value != null ? value : "";
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public IHierarchyElement getParent() {
            return parent;
        }

        @Override
        public IHierarchyElement[] getChildren() {
            return null;
        }
    }

    /**
     * A leaf for numeric limits, where -1 means no limit. It is a non-static inner class because
     * it reads the enclosing model's msgResources when getValue is called.
     */
    public class CountValue extends SimpleValue {

        public CountValue(String name, String value, IHierarchyElement parent) {
            super(name, value, parent);
        }

        @Override
        public String getValue() {
            // The check is on the text, so it works because buildChildren passes counts as
            // strings. For example, a processor count of -1 becomes "-1" and is then shown as the
            // "not restricted" message.
            if (String.valueOf(-1).equals(super.getValue())) {
                return msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED);
            }
            return super.getValue();
        }
    }

    /**
     * A leaf with an empty name whose value is one localized failure message.
     */
    public class ErrorValue extends SimpleValue implements IHierarchyElement {

        public ErrorValue(String value, IHierarchyElement parent) {
            super("", value, parent);
        }
    }

    /**
     * A branch node. Unlike SimpleValue, its getValue returns null, and each getChildren call
     * returns a new array.
     */
    public class GroupValue implements IHierarchyElement {

        List<IHierarchyElement> children = new ArrayList<IHierarchyElement>();
        String name;
        IHierarchyElement parent;

        public GroupValue(String name, IHierarchyElement parent) {
            this.name = name;
            this.parent = parent;
        }

        @Override
        public void addChild(IHierarchyElement value) {
            this.children.add(value);
        }

        @Override
        public IHierarchyElement[] getChildren() {
            return children.toArray(new IHierarchyElement[children.size()]);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public IHierarchyElement getParent() {
            return parent;
        }
    }

    /**
     * Adds no behaviour of its own; only its type sets it apart from an ordinary group.
     */
    public class ErrorGroupValue extends GroupValue implements IHierarchyElement {

        public ErrorGroupValue(String name, IHierarchyElement parent) {
            super(name, parent);
        }
    }

    /**
     * Initialized at declaration, so the list already exists when a constructor calls
     * buildChildren.
     */
    private List<IHierarchyElement> children = new ArrayList<IHierarchyElement>();
    private final IMessageResources msgResources;

    /**
     * The licence must not be null, and its file must be set, because the absolute path is read
     * here. No failures are recorded, so the model is always usable. msgResources has to be
     * assigned before buildChildren, which reads labels through it.
     */
    public LicenceModel(Licence licence, IMessageResources msgResources) {
        AssertUtil.assertNotNull(licence, "CODE: licence must not be null!");
        this.msgResources = ensureMsgResources(msgResources);
        this.licenseData = licence;
        this.fileName = licence.getFile().getAbsolutePath();
        this.options = licence.getOptions();
        this.failures = new TypedList<Failure>(Failure.class);
        buildChildren();
    }

    /**
     * info itself is not checked for null. A missing licence leaves options empty and licenseData
     * null. The failures are copied in their original order before buildChildren, so the error
     * group includes them.
     */
    public LicenceModel(LicenseInfo info, IMessageResources msgResources) {
        this.msgResources = ensureMsgResources(msgResources);
        this.licenseData = info.getLicense();
        this.fileName = info.getFile().getAbsolutePath();
        this.options = info.getLicense() == null ? new LicenseOption[0] : info.getLicense().getOptions();

        this.failures = new TypedList<Failure>(Failure.class);
        for (Failure failure : info.getValidationFailures()) {
            this.failures.add(failure);
        }
        buildChildren();
    }

    /**
     * A merged licence has no single file, so the root value is an empty string. Labels and values
     * come from the merged data and options.
     */
    public LicenceModel(EffectiveLicense licence, IMessageResources msgResources) {
        AssertUtil.assertNotNull(licence, "CODE: licence must not be null!");
        this.msgResources = ensureMsgResources(msgResources);
        this.licenseData = licence.getLicenseData();
        this.fileName = "";
        this.options = licence.getOptions();
        this.failures = new TypedList<>(Failure.class);
        buildChildren();
    }

    @Override
    public IHierarchyElement[] getChildren() {
        return children.toArray(new IHierarchyElement[children.size()]);
    }

    @Override
    public void addChild(IHierarchyElement value) {
        this.children.add(value);
    }

    @Override
    public IHierarchyElement getParent() {
        return null;
    }

    @Override
    public String getName() {
        return msgResources.getMessage(MSG_KEY_LICENSE_LABEL_ROOT);
    }

    @Override
    public String getValue() {
        return this.fileName;
    }

    public Failure[] getFailures() {
        return (Failure[]) this.failures.toArray();
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * True only when no failures were recorded, which can happen only through the LicenseInfo
     * constructor.
     */
    public boolean isUsable() {
        return failures.size() == 0;
    }

    /**
     * Null means the licence places no IP restriction, so the "not restricted" text is returned.
     * Otherwise each byte is written as an unsigned decimal and the bytes are joined by dots. An
     * empty array gives an empty string.
     */
    private String ip2String(byte[] parts) {
        if (parts == null) {
            return msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED);
        }

        StringBuffer sb = new StringBuffer();
        boolean separate = false;

        for (int i = 0; i < parts.length; i++) {
            byte part = parts[i];

            if (separate) {
                sb.append('.');
            }
            sb.append("" + (part < 0 ? part + 256 : part));
            separate = true;
        }

        return sb.toString();
    }

    /**
     * Null means no MAC restriction. Any other value is formatted by IpUtil.
     */
    private String mac2String(byte[] parts) {
        if (parts == null) {
            return msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED);
        }
        return IpUtil.getMacAddress(parts);
    }

    /**
     * A null date means the licence does not expire and is shown as "not restricted".
     */
    private String valid2String(Date validTo) {
        if (validTo == null) {
            return msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED);
        }
        return dateFormat.format(validTo);
    }

    /**
     * The order of the add calls sets the display order: errors, version, customer, user, expiry,
     * processors, cluster nodes, IP, mask, MAC, licence text, notification, systems, options. Each
     * call appends to children, so only the constructors may call it, and only once.
     */
    private void buildChildren() {
        if (failures.size() > 0) {
            ErrorGroupValue egp = new ErrorGroupValue(msgResources.getMessage(MSG_KEY_LICENSE_FAILURES_ERRORS), this);
            Failure[] fails = (Failure[]) this.failures.toArray();
            for (int i = 0; i < fails.length; i++) {
                String message = "";
                // Each failure builds its own localized message from the model's message
                // resources.
                message = fails[i].getMessageString(this.msgResources);
                egp.addChild(new ErrorValue(message, egp));
            }
            children.add(egp);
        }

        if (licenseData != null) {
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_CORE), licenseData.getVersionString(), this));
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_CUSTOMER), licenseData.getCustomer(), this));
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_USER_NAME), licenseData.getUsername(), this));
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_VALID_TO), valid2String(licenseData.getValidTo()), this));
            // Concatenating with "" turns the int into text, so CountValue can recognize "-1".
            children.add(new CountValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_PROCESSORS), "" + licenseData.getProcessors(), this));
            children.add(new CountValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_CLUSTER_NODES), "" + licenseData.getClusterExecLimit(), this));
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_IP_ADDRESS), ip2String(licenseData.getIp()), this));
            // A mask means something only alongside an IP restriction, so the mask row is left out
            // when no IP is set.
            if (licenseData.getIp() != null) {
                children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_IP_MASK), ip2String(licenseData.getIpMask()), this));
            }

            // Null gives a single "not restricted" row and exactly one address gives a single row.
            // Any other length, including an empty array, gives a group with one row per address.
            byte[][] macAddresses = licenseData.getMacAddresses();
            if (macAddresses == null) {
                children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_MAC_ADDRESS_ONE), mac2String(null), this));
            } else if (macAddresses.length == 1) {
                children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_MAC_ADDRESS_ONE), mac2String(macAddresses[0]), this));
            } else {
                GroupValue macGroup = new GroupValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_MAC_ADDRESS_MORE), this);
                children.add(macGroup);
                for (int i = 0; i < macAddresses.length; i++) {
                    macGroup.addChild(new SimpleValue("", mac2String(macAddresses[i]), this));
                }
            }
            children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_LICENSE_TEXT), licenseData.getLicenseText(), this));

            if (licenseData.getMessage() != null) {
                String message = licenseData.getMessage();
                // A notification that splits into one part is shown as a single row. Two or more
                // parts become a group with one row per line; for example, "a\nb" gives two rows.
                String[] parts = StringUtil.split(message, '\n');
                if (parts.length == 1) {
                    children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_NOTIFICATION), message, this));
                } else {
                    GroupValue messagesGroup = new GroupValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_NOTIFICATION), this);
                    children.add(messagesGroup);
                    for (String msg : parts) {
                        messagesGroup.addChild(new SimpleValue("", msg, this));
                    }
                }
            }

            String systems[] = licenseData.getSystems();
            // A null or empty systems list means the licence is not tied to any system, so one
            // "not restricted" row is shown instead of a group.
            if (systems == null || systems.length <= 0) {
                children.add(new SimpleValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_SYSTEMS), msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_VALUE_NOT_RESTRICTED), this));
            } else {
                GroupValue gp = new GroupValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_SYSTEMS), this);
                for (int i = 0; i < systems.length; i++) {
                    gp.addChild(new SimpleValue("", systems[i], gp));
                }
                children.add(gp);
            }

            // This group is always added, even when there are no options, and each option is shown
            // by its toString.
            GroupValue gp = new GroupValue(msgResources.getMessage(MSG_KEY_LICENSE_CONSTRAINT_LABEL_OPTIONS), this);
            for (int i = 0; i < options.length; i++) {
                LicenseOption option = options[i];
                gp.addChild(new SimpleValue("", option.toString(), gp));
            }
            children.add(gp);
        }
    }

    /**
     * When null is passed, this falls back to message resources for the default locale built with
     * no providers.
     */
    private IMessageResources ensureMsgResources(IMessageResources ress) {
        if (ress != null) {
            return ress;
        } else {
            return new MessageResources(Locale.getDefault(), new IMessageResourcesProvider[0]);
        }
    }
}
