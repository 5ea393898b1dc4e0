/*
 * Configuration element that ties one address component to a full-replacements lookup file, a
 * partial-replacements lookup file and a tokenizer setup. validate checks that both files resolve
 * and a tokenizer can be built, and turns any failure into one error at the element's path.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

@DisplayExpression("${addressComponent}")
public class Replacement implements IValidatedConfigElement {

    private String addressComponent = null;
    private String partialReplacements = null;
    private String fullReplacements = null;
    private ConfigurableTokenizerConfig tokenizer = new ConfigurableTokenizerConfig();

    /**
     * Resolves the full file, then the partial file, then builds a tokenizer. The first Throwable
     * skips the remaining steps, so several bad settings still give one error, with the component
     * name as its argument.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        try {
            IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
            fs.getFile(this.fullReplacements);
            fs.getFile(this.partialReplacements);
            this.tokenizer.createTokenizer();
        } catch (Throwable t) {
            ctx.addMessage(Severity.ERROR, "uiradr.replacement.initializeError", new Object[]{ this.addressComponent }, path.getPath());
        }
    }

    /**
     * The allowed values come from the static method named in source. The priority values order
     * the fields as component 10, partial replacements 20 and full replacements 30.
     */
    @Required
    @ValueList(source = "com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory.getAvailableComponents")
    @DisplayPriority(priority = 10)
    public String getAddressComponent() {
        return addressComponent;
    }

    /**
     * set addressComponent
     */
    public void setAddressComponent(String addressComponent) {
        this.addressComponent = addressComponent;
    }

    /**
     * Must name an existing .lkp file; the LookupFile annotation declares a lookup with string
     * keys and string columns.
     */
    @FileName(existing=true, extension="lkp")
    @DisableProtocol(resource=true)
    @Required
    @LookupFile(value=LookupFileType.TL, keyType=DataTypeEnum.STRING, columnTypes=DataTypeEnum.STRING)
    @DisplayPriority(priority = 30)
    public String getFullReplacements() {
        return fullReplacements;
    }

    /**
     * set fullReplacements
     */
    public void setFullReplacements(String fullReplacement) {
        this.fullReplacements = fullReplacement;
    }

    @FileName(existing=true, extension="lkp")
    @DisableProtocol(resource=true)
    @Required
    @LookupFile(value=LookupFileType.TL, keyType=DataTypeEnum.STRING, columnTypes=DataTypeEnum.STRING)
    @DisplayPriority(priority = 20)
    public String getPartialReplacements() {
        return partialReplacements;
    }

    /**
     * set partialReplacements
     */
    public void setPartialReplacements(String partialReplacement) {
        this.partialReplacements = partialReplacement;
    }

    /**
     * There is no setter and the field starts with a new config, so this never returns null;
     * callers change the tokenizer through the returned object.
     */
    public ConfigurableTokenizerConfig getTokenizer() {
        return tokenizer;
    }

}
