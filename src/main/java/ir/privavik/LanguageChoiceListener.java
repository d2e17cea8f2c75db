/*
 * Handles a tap in the first-run Persian display picker. The tapped position 0, 1 or 2 is saved as
 * PersianSetting 1, 2 or 3 and also written to AdvancedActivity.persianSetting. It then marks the
 * prompt as done, commits, dismisses the dialog and restarts the activity so its text is shown in
 * the chosen mode.
 */
package ir.privavik;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class LanguageChoiceListener implements AdapterView.OnItemClickListener
    {
        final AdvancedActivity activity;
        AlertDialog dialog;

        public LanguageChoiceListener(AdvancedActivity activity, AlertDialog dialog)
        {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public final void onItemClick(AdapterView adapterView, View view, int which, long checkedId)
        {
    
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // store the desired setting
            switch (which){
                // Positions follow the item order built in AdvancedActivity.onCreate: plain,
                // reshaped, reversed.
                case 0:
                    editor.putInt("PersianSetting", 1);
                    AdvancedActivity.persianSetting = 1;
                    break;
                case 1:
                    editor.putInt("PersianSetting", 2);
                    AdvancedActivity.persianSetting = 2;
                    break;
                case 2:
                    editor.putInt("PersianSetting", 3);
                    AdvancedActivity.persianSetting = 3;
                    break;
                default:
                    break;
            }

            // now we save the setting and restart the activity
            editor.putBoolean("PersianSettingHasRun", true);
            // commit writes synchronously, so the values are stored before the restart below.
            editor.commit();
            dialog.dismiss();
            activity.restart();
        }
    }
