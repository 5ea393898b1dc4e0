/*
 * Accepts a filename sample when the contains check for a period holds and at least one of eight
 * extension checks holds. Each extension group fills its own result through containsOr. The eight
 * results are folded into resultText with or, and that combined result is then joined onto the
 * period result with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class FilenameValidator extends ValidatorBase {

    /**
     * Kept apart from the extension lists. Its result is the accumulator that the combined
     * extension result is joined onto with and.
     */
    private static final String MANDATORY = ".";

    /**
     * Extensions are written in upper case with their leading period. The groups only sort them,
     * since all eight results end up folded together with or, so a new extension may go into any
     * list.
     */
    private static final String[] EXTENSIONS_TEXT = {".DOC", ".DOCX", ".ODT", ".PAGES", ".RTF", ".TEX", ".TXT"};
    private static final String[] EXTENSIONS_DATA = {".CSV", ".DAT", ".KEY", ".PPS", ".PPT", ".PPTX", ".TAR", ".XML"};
    private static final String[] EXTENSIONS_AUDIO = {".WAV", ".AIF", ".AIFF", ".MP3", ".MID", ".AAC", ".OGG", ".WMA", ".FLAC", ".ALAC"};
    private static final String[] EXTENSIONS_VIDEO = {".3G2", ".3GP", ".AVI", ".FLV", ".M4V", ".MOV", ".MP4", ".MPG", ".VOB", ".WMV"};
    private static final String[] EXTENSIONS_IMG = {".BMP", ".GIF", ".JPG", ".PNG", ".PSD", ".TIF", ".EPS", ".SVG"};
    private static final String[] EXTENSIONS_WEB = {".ASP", ".ASPX", ".CSS", ".HTM", ".HTML", ".JS", ".PHP"};
    /**
     * The entry ".TAR.GZ" begins with ".TAR", which EXTENSIONS_DATA also lists, so the two groups
     * overlap for such names.
     */
    private static final String[] EXTENSIONS_COMPRESSED = {".7Z", ".RAR", ".JAR", ".ZIP", ".TAR.GZ"};
    private static final String[] EXTENSIONS_OTHER = {".XLS", ".XLSX", ".PDF", ".EXE", ".CFG", ".INI"};

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.contains(bundle.getValidationSample(), result, MANDATORY);

        ValidationResult resultText = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultText, EXTENSIONS_TEXT);

        ValidationResult resultData = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultData, EXTENSIONS_DATA);

        ValidationResult resultAudio = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultAudio, EXTENSIONS_AUDIO);

        ValidationResult resultVideo = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultVideo, EXTENSIONS_VIDEO);

        ValidationResult resultImg = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultImg, EXTENSIONS_IMG);

        ValidationResult resultWeb = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultWeb, EXTENSIONS_WEB);

        ValidationResult resultCompressed = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultCompressed, EXTENSIONS_COMPRESSED);

        ValidationResult resultOther = createResult();
        ValidatorHelper.containsOr(bundle.getValidationSample(), resultOther, EXTENSIONS_OTHER);

        // resultText is reused as the accumulator for the or chain, so after these lines it no
        // longer holds the text-only outcome.
        resultText.or(resultData);
        resultText.or(resultAudio);
        resultText.or(resultVideo);
        resultText.or(resultImg);
        resultText.or(resultWeb);
        resultText.or(resultCompressed);
        resultText.or(resultOther);

        result.and(resultText);
        return result;
    }
}
