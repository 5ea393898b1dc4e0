/*
 * Immutable value that describes how a resource path property may be used: file or folder, write
 * access, must exist, allowed extensions, partitioning, soft errors and allowed path protocols.
 * The two static factories both go through createDescriptor, which works out the protocol flags
 * from the property's DisableProtocol annotation. adaptTo exposes the held PropertyDescriptor to
 * callers of the interface.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;

public class ResourceDescriptor implements IResourceDescriptor {

    private final boolean file;
    private final boolean write;
    private final boolean existing;
    private final boolean partitionable;
    private final boolean softErrors;
    private final boolean supportsResource;
    private final boolean supportsPathvar;
    /**
     * Holds the constructor's canBeFolder argument and is returned by canBeFolder().
     */
    private final boolean canBolder;
    private final String extensions;
    private final PropertyDescriptor propDesc;

    /**
     * The public constructor takes the protocol flags as given and skips the DisableProtocol
     * lookup that the factories do.
     */
    public ResourceDescriptor(boolean file, String extensions, boolean write, boolean existing, boolean partitionable, boolean softErrors, boolean supportsResource, boolean supportsPathvar, boolean canBeFolder, PropertyDescriptor propDesc) {
        this.file = file;
        this.write = write;
        this.existing = existing;
        this.partitionable = partitionable;
        this.softErrors = softErrors;
        this.supportsResource = supportsResource;
        this.supportsPathvar = supportsPathvar;
        this.extensions = extensions;
        this.canBolder = canBeFolder;
        this.propDesc = propDesc;
    }

    public boolean isFile() {
        return file;
    }

    @Override
    public boolean write() {
        return write;
    }

    @Override
    public boolean existing() {
        return existing;
    }

    @Override
    public String extensions() {
        return extensions;
    }

    @Override
    public boolean partitionable() {
        return partitionable;
    }

    @Override
    public boolean softErrors() {
        return softErrors;
    }

    public boolean supportsResource() {
        return supportsResource;
    }

    public boolean supportsPathvar() {
        return supportsPathvar;
    }

    @Override
    public boolean canBeFolder() {
        return canBolder;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns the property descriptor only if it is an instance of the requested type.
        // Otherwise it returns null, including when no descriptor was given, because
        // isInstance(null) is false.
        if (type.isInstance(propDesc)) return type.cast(propDesc);
        return null;
    }

    public static ResourceDescriptor createFileDescriptor(String extensions, boolean write, boolean existing, boolean partitionable, boolean softErrors, boolean canBeFolder, PropertyDescriptor pd) {
        return createDescriptor(true, extensions, write, existing, partitionable, softErrors, canBeFolder, pd);
    }

    public static ResourceDescriptor createFolderDescriptor(boolean existing, PropertyDescriptor pd) {
        // A folder descriptor is always writable, has no extensions, and is never partitionable,
        // soft-error or able to be a folder. Only existing and the descriptor vary.
        return createDescriptor(false, null, true, existing, false, false, false, pd);
    }

    private static ResourceDescriptor createDescriptor(boolean file, String extensions, boolean write, boolean existing, boolean partitionable, boolean softErrors, boolean canBeFolder, PropertyDescriptor pd) {
        // Without a descriptor or annotation, both protocols are supported. Example:
        // DisableProtocol(resource=true, pathvar=false) gives supportsResource false and
        // supportsPathvar true.
        DisableProtocol disableProtocol = pd == null ? null : pd.getAnnotation(DisableProtocol.class);
        boolean supportsResource = disableProtocol == null || !disableProtocol.resource();
        boolean supportsPathvar = disableProtocol == null || !disableProtocol.pathvar();
        return new ResourceDescriptor(file, extensions, write, existing, partitionable, softErrors, supportsResource, supportsPathvar, canBeFolder, pd);
    }
}
