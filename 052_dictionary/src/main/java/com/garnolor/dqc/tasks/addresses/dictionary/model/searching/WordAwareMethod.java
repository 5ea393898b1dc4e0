/*
 * Configures a word-based search: a minimum word length (default 2), an optional lookup file of
 * excluded words, and a switch for searching single words. Validation checks that each dictionary
 * component of the step's etalon has a matching word lookup file in the etalon folder. It reports
 * an error for each file that is missing.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.searching;

import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;

import java.io.File;

public class WordAwareMethod extends SearchMethodDefinitionBase {

  private int minWordLength = 2;

  private String excludedWordsFileName;

  private boolean searchSingleWords = false;

  public int getMinWordLength() {
    return minWordLength;
  }

  public void setMinWordLength(int minWordLength) {
    this.minWordLength = minWordLength;
  }

  /**
   * Annotated as a file name with the lkp extension and as a lookup file with string keys.
   */
  @FileName(extension = "lkp")
  @DisableProtocol(resource = true)
  @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
  public String getExcludedWordsFileName() {
    return excludedWordsFileName;
  }

  public void setExcludedWordsFileName(String excludedWordsFileName) {
    this.excludedWordsFileName = excludedWordsFileName;
  }

  public boolean isSearchSingleWords() {
    return searchSingleWords;
  }

  public void setSearchSingleWords(boolean searchSingleWords) {
    this.searchSingleWords = searchSingleWords;
  }

  @Override
  public void validate(DictionaryLookupIdentifier step, IValidationContext ctx, PathContext path) {
    // The adaptTo result is cast directly, so the step must adapt to the etalon provider type
    // before getEtalon can be called.
    IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider) step.adaptTo(IDictionaryBasedEtalonProvider.class);
    // With no etalon there is nothing to check, so validation ends without messages.
    if (etalonProvider.getEtalon() == null) {
      return;
    }
    IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
    try {
      File folder = fs.getFile(etalonProvider.getEtalon().getFolder());
      EntityComponent[] comps = etalonProvider.getEtalon().getComponents();
      for (int i = 0; i < comps.length; i++) {
        if (comps[i] instanceof DictionaryEntityComponent) { // if component has dictionary, it has to have word lookups as well
          DictionaryEntityComponent dec = (DictionaryEntityComponent) comps[i];
          // If doGetFileName returns streets.lkp, the file looked for is words.streets.lkp in the
          // etalon folder.
          String wordsFileName = "words." + dec.doGetFileName();
          if (!new File(folder, wordsFileName).exists()) {  // missing word lookup file
            // One error is added per missing file, carrying the file name and the component id,
            // and the check continues with the remaining components.
            ctx.addMessage(Severity.ERROR, "globalAddressIdentifier.missingLookupWordSearchMethod", new Object[]{wordsFileName, comps[i].getId()}, path.getPath());
          }
        }
      }
    } catch (PathException e) {
      // unresolvable etalon folder is not reported here
    }
  }

}
