package ir.privavik;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parnian.ahlebait.R;

/**
 * Dialog that applies its own text mode and static font to its content, independent of
 * AdvancedActivity's settings.
 */
public final class FontDialog extends Dialog
{

    private int textMode;
    private ViewGroup contentView = null;
    private static Typeface font;

    public FontDialog(Context context)
    {

        super(context, R.style.DialogTheme);
    }

    /*
	 * @param textMode One of the Persian options constants which specifies whether text should be transformed or displayed as it is if it is Persian
	 */
    public final void setTextMode(int textMode)
    {

        // The modes use the same values as AdvancedActivity: 2 reshapes the text, 3 reverses it,
        // and anything else leaves it unchanged.
        this.textMode = textMode;
    }

    /*
	 * An overridden version of the setContentView method so that we can apply the custom font to the new content as it is set
	 */
    @Override
    public final void setContentView(int layoutResourceId)
    {

        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResourceId, null);
        setContentView(view);
    }

    @Override
    public final void setContentView(View view)
    {

        super.setContentView(view);
        contentView = (ViewGroup) view;
        // Unlike AdvancedActivity, the font is always applied here. If setFont was never called,
        // it is null and setTypeface then uses the default.
        applyFont(contentView);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {

        super.setContentView(view, params);
        contentView = (ViewGroup) view;
        applyFont(contentView);
    }

    /**
     * The text is transformed in place, so applying this twice to the same tree transforms it
     * twice.
     */
    private void applyFont(View view)
    {
        // if it is a view group then recursively loop through its children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
        // if it is a TextView class then transform its text and set the typeface
        else if (view instanceof TextView) {
            CharSequence input = ((TextView) view).getText();
            CharSequence result;
            switch (textMode) {
                case 2:
                    result = PersianReshaper.reshape(input);
                    break;
                case 3:
                    result = new StringBuffer(input).reverse();
                    break;
                default:
                    result = input;
                    break;
            }
            ((TextView) view).setText(result);
            ((TextView) view).setTypeface(font);
        }
    }

    public static void setFont(Typeface font)
    {

        FontDialog.font = font;
    }
}
