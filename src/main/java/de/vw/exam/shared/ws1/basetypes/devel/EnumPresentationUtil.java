package de.vw.exam.shared.ws1.basetypes.devel;

/** How enum values are shown to the user. */
public final class EnumPresentationUtil {

    private EnumPresentationUtil() {
    }

    /** The English words of a constant, e.g. "Parameter Set" for PARAMETER_SET. */
    public static String getEnglishText(Enum<?> value) {
        StringBuilder text = new StringBuilder();
        for (String word : value.name().split("_")) {
            // LIB_MODULE gives "Lib Module". A leading or doubled underscore makes an empty word,
            // and charAt throws.
            text.append(text.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return text.toString();
    }
}
