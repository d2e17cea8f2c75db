/*
 * List adapter for the Persian mode picker that shows each string in a simple_list_item_1 row
 * using the activity's shared font.
 */
package ir.privavik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class TypefaceListAdapter extends ArrayAdapter<String>
    {
        final AdvancedActivity activity;
    
        // constructor
        TypefaceListAdapter(AdvancedActivity activity, String[] items)
        {
            super(activity, android.R.layout.simple_list_item_1,
                    android.R.id.text1, items);
            this.activity = activity;
        }
        
        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            // Get view from the default adapter
            View view = super.getView(position, convertView, parent);
            // Now set the font
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // The static font is loaded in AdvancedActivity.onCreate before the picker is built,
            // so rows use the app font rather than the system default. Recycled rows get it set
            // again on each call.
            textView.setTypeface(AdvancedActivity.getFont());
            // Finally return the view
            return view;
        }
    }
