package ir.privavik;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Shapes Arabic and Persian letters into their joined presentation forms, for systems that show
 * each letter in its isolated form. ICU's ArabicShaping does the work; it knows no joined forms
 * for the six Persian letters, so each is shaped as the Arabic letter that joins the same way and
 * then takes its own form of that kind.
 */
public final class PersianReshaper
{

    private static final ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);

    private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";

    private static final String STAND_IN = "\u0628\u062C\u0632\u0643\u0643\u064A";

    // first (isolated) form of each stand-in in Forms-B and of each Persian letter in Forms-A
    private static final String STAND_IN_FORMS = "\uFE8F\uFE9D\uFEAF\uFED9\uFED9\uFEF1";

    private static final String PERSIAN_FORMS = "\uFB56\uFB7A\uFB8A\uFB8E\uFB92\uFBFC";

    public static CharSequence reshape(CharSequence input)
    {

        String text = input.toString();
        char[] copy = text.toCharArray();
        for (int i = 0; i < copy.length; i++) {
            int letter = PERSIAN.indexOf(copy[i]);
            if (letter >= 0) copy[i] = STAND_IN.charAt(letter);
        }
        try {
            char[] shaped = shaping.shape(new String(copy)).toCharArray();
            // lam and alef shrink into one character, so the input moves one further there
            for (int i = 0, j = 0; i < text.length() && j < shaped.length; i++, j++) {
                int letter = PERSIAN.indexOf(text.charAt(i));
                if (letter >= 0) {
                    shaped[j] = (char) (PERSIAN_FORMS.charAt(letter) + shaped[j]
                            - STAND_IN_FORMS.charAt(letter));
                } else if (text.charAt(i) == '\u0644' && shaped[j] >= '\uFEF5'
                        && shaped[j] <= '\uFEFC') {
                    i++;
                }
            }
            return new String(shaped);
        } catch (ArabicShapingException e) {
            return input;
        }
    }
}
