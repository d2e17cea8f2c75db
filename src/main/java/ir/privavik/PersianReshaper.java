package ir.privavik;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Shapes Arabic and Persian letters into their joined presentation forms, for systems that show
 * each letter in its isolated form. ICU's ArabicShaping does the work.
 */
public final class PersianReshaper
{

    private static final ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);

    public static CharSequence reshape(CharSequence input)
    {

        try {
            return shaping.shape(input.toString());
        } catch (ArabicShapingException e) {
            return input;
        }
    }
}
