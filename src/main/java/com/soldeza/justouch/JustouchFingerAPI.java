package com.soldeza.justouch;

import com.machinezoo.fingerprintio.TemplateFormat;
import com.machinezoo.fingerprintio.ansi378v2004.Ansi378v2004Template;
import com.machinezoo.fingerprintio.iso19794p2v2005.Iso19794p2v2005Template;
import com.machinezoo.fingerprintio.iso19794p2v2011.Iso19794p2v2011Template;
import com.machinezoo.sourceafis.FingerprintCompatibility;
import com.machinezoo.sourceafis.FingerprintImage;
import com.machinezoo.sourceafis.FingerprintImageOptions;
import com.machinezoo.sourceafis.FingerprintMatcher;
import com.machinezoo.sourceafis.FingerprintTemplate;
import com.mx.garvarel.utils.RawBitmapUtils;
import com.mx.garvarel.utils.SM92MImageUtils;

import java.util.Arrays;

/**
 * Fingerprint templates, search, quality and BMP conversion for 8-bit grayscale images at 500 dpi.
 * Templates are made and matched by SourceAFIS and stored in the standard format that each
 * method names: ISO 19794-2:2005, ISO 19794-2:2011 or ANSI 378-2004.
 *
 * NFIQ is a plain estimate from the image, not NIST's NFIQ: no served package computes it. It
 * grades how much of the image shows ridges (SM92MImageUtils.imageArea) and the spread of its gray
 * levels, from 1 (best) to 5 (worst).
 */
public class JustouchFingerAPI {
    /** Size of one template slot in the buffers that search takes. */
    public static final int TEMPLATE_SLOT = 1024;
    /** SourceAFIS's usual threshold: a score above it is a match. */
    public static final double MATCH_THRESHOLD = 40;

    public static final int ERR_PARAM = -1;
    public static final int ERR_FEW_MINUTIAE = -2;
    public static final int ERR_BUFFER = -3;
    public static final int ERR_TEMPLATE = -4;
    public static final int ERR_NOT_FOUND = -5;

    private static final double DPI = 500;

    /**
     * The create methods put the template into the caller's buffer and its length into
     * templateLen[0]. ex is kept from the vendor's form and changes nothing here.
     *
     * @return the template's length, ERR_PARAM for a bad image or buffer, ERR_FEW_MINUTIAE when
     * the finger shows fewer than minMinutiae minutiae, ERR_BUFFER when the template doesn't fit
     */
    public int createTemplateISO(byte[] img, int width, int height, int minMinutiae, byte[] template, boolean ex, int[] templateLen) {
        return createTemplate(TemplateFormat.ISO_19794_2_2005, img, width, height, minMinutiae, template, templateLen);
    }

    public int createTemplateISO2011(byte[] img, int width, int height, int minMinutiae, byte[] template, boolean ex, int[] templateLen) {
        return createTemplate(TemplateFormat.ISO_19794_2_2011, img, width, height, minMinutiae, template, templateLen);
    }

    public int createTemplateANSI(byte[] img, int width, int height, int minMinutiae, byte[] template, boolean ex, int[] templateLen) {
        return createTemplate(TemplateFormat.ANSI_378_2004, img, width, height, minMinutiae, template, templateLen);
    }

    /**
     * The search methods look for the template among nTemplates templates, each in its own
     * 1024-byte slot of arrayOfTemplates (zero-padded).
     *
     * @return the index of the best match scoring above MATCH_THRESHOLD, ERR_NOT_FOUND when none
     * does, ERR_TEMPLATE when the template to search can't be read, ERR_PARAM for bad buffers
     */
    public int searchTemplatesISO(byte[] template, int nTemplates, byte[] arrayOfTemplates) {
        return searchTemplates(TemplateFormat.ISO_19794_2_2005, template, nTemplates, arrayOfTemplates);
    }

    public int searchTemplatesISO2011(byte[] template, int nTemplates, byte[] arrayOfTemplates) {
        return searchTemplates(TemplateFormat.ISO_19794_2_2011, template, nTemplates, arrayOfTemplates);
    }

    public int searchTemplatesANSI(byte[] template, int nTemplates, byte[] arrayOfTemplates) {
        return searchTemplates(TemplateFormat.ANSI_378_2004, template, nTemplates, arrayOfTemplates);
    }

    /**
     * @return 1 (best) to 5 (worst), or ERR_PARAM for a bad image
     */
    public int getNFIQ(byte[] img, int width, int height) {
        if (!validImage(img, width, height)) {
            return ERR_PARAM;
        }
        int area = SM92MImageUtils.imageArea(img, width, height);
        int contrast = (int) standardDeviation(img, width * height);
        if (area >= 60 && contrast >= 60) {
            return 1;
        } else if (area >= 45 && contrast >= 40) {
            return 2;
        } else if (area >= 30 && contrast >= 20) {
            return 3;
        } else if (area >= 15) {
            return 4;
        }
        return 5;
    }

    /**
     * Writes the image as an 8-bit BMP with a gray palette into bmp.
     *
     * @return the BMP's length, ERR_PARAM for a bad image, ERR_BUFFER when bmp is too small
     */
    public int convertRawToBMP(byte[] raw, int width, int height, byte[] bmp) {
        if (!validImage(raw, width, height) || bmp == null) {
            return ERR_PARAM;
        }
        byte[] file = RawBitmapUtils.toBMP(raw, width, height);
        if (file.length > bmp.length) {
            return ERR_BUFFER;
        }
        System.arraycopy(file, 0, bmp, 0, file.length);
        return file.length;
    }

    private int createTemplate(TemplateFormat format, byte[] img, int width, int height, int minMinutiae,
                               byte[] template, int[] templateLen) {
        if (!validImage(img, width, height) || template == null || templateLen == null || templateLen.length == 0) {
            return ERR_PARAM;
        }
        FingerprintTemplate extracted = new FingerprintTemplate(new FingerprintImage(width, height,
                Arrays.copyOf(img, width * height), new FingerprintImageOptions().dpi(DPI)));
        byte[] exported = FingerprintCompatibility.exportTemplates(format, extracted);
        if (minutiaCount(format, exported) < minMinutiae) {
            return ERR_FEW_MINUTIAE;
        }
        if (exported.length > template.length) {
            return ERR_BUFFER;
        }
        System.arraycopy(exported, 0, template, 0, exported.length);
        templateLen[0] = exported.length;
        return exported.length;
    }

    private static int minutiaCount(TemplateFormat format, byte[] exported) {
        switch (format) {
            case ISO_19794_2_2005:
                return new Iso19794p2v2005Template(exported).fingerprints.stream().mapToInt(f -> f.minutiae.size()).sum();
            case ISO_19794_2_2011:
                return new Iso19794p2v2011Template(exported).fingerprints.stream().mapToInt(f -> f.minutiae.size()).sum();
            default:
                return new Ansi378v2004Template(exported).fingerprints.stream().mapToInt(f -> f.minutiae.size()).sum();
        }
    }

    private int searchTemplates(TemplateFormat format, byte[] template, int nTemplates, byte[] arrayOfTemplates) {
        if (template == null || arrayOfTemplates == null || nTemplates < 0
                || (long) nTemplates * TEMPLATE_SLOT > arrayOfTemplates.length) {
            return ERR_PARAM;
        }
        FingerprintTemplate probe = importTemplate(format, template);
        if (probe == null) {
            return ERR_TEMPLATE;
        }
        FingerprintMatcher matcher = new FingerprintMatcher(probe);
        int best = ERR_NOT_FOUND;
        double bestScore = MATCH_THRESHOLD;
        for (int i = 0; i < nTemplates; i++) {
            byte[] slot = Arrays.copyOfRange(arrayOfTemplates, i * TEMPLATE_SLOT, (i + 1) * TEMPLATE_SLOT);
            FingerprintTemplate candidate = importTemplate(format, slot);
            if (candidate == null) {
                continue;
            }
            double score = matcher.match(candidate);
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        return best;
    }

    /** The template in the given format, or null when it is another format or unreadable. */
    private static FingerprintTemplate importTemplate(TemplateFormat format, byte[] bytes) {
        try {
            if (TemplateFormat.identify(bytes) != format) {
                return null;
            }
            return FingerprintCompatibility.importTemplate(bytes);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double standardDeviation(byte[] img, int length) {
        double sum = 0;
        double squares = 0;
        for (int i = 0; i < length; i++) {
            int v = img[i] & 0xff;
            sum += v;
            squares += v * v;
        }
        double mean = sum / length;
        return Math.sqrt(Math.max(0, squares / length - mean * mean));
    }

    private static boolean validImage(byte[] img, int width, int height) {
        return img != null && width > 0 && height > 0 && img.length >= width * height;
    }
}
