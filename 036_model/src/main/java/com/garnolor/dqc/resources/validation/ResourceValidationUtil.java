package com.garnolor.dqc.resources.validation;

import com.garnolor.dqc.commons.paths.Path;

/**
 * Checks shared by the resource providers.
 */
public final class ResourceValidationUtil {

    private ResourceValidationUtil() {
    }

    /**
     * Checks the form of a path of the <code>pathvar</code> protocol: it must name the folder
     * shortcut (<code>pathvar://name/...</code>). Whether the shortcut is defined is found out by
     * resolving the path.
     *
     * @param path path of the <code>pathvar</code> protocol
     * @param desc description of the expected resource
     * @param ctx receives validation messages
     */
    public static void validatePathvarProtocol(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        String name = path.getName();
        // A whitespace-only name is rejected too. Only the form is checked here, not whether the
        // shortcut exists.
        if (name == null || name.trim().isEmpty()) {
            // The path text is the only message argument. Validation goes on instead of throwing,
            // so further messages can be collected.
            ctx.addMessage(ResourceSeverity.ERROR, "resources.pathvar.no_name", new Object[] { path.toString() });
        }
    }

}
