/*
 * A settings row that draws its title in a fixed color from resources. The color is reapplied on
 * each bind, so recycled rows never keep a color from an earlier binding.
 */
package com.solraren.android.internal.features.clientmode.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import androidx.core.content.res.ResourcesCompat;

import ch.evtario.mobile.android.R;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindViewHolder(@androidx.annotation.NonNull final PreferenceViewHolder holder) {
        // super.onBindViewHolder runs first, so the color set below overrides any color set there.
        super.onBindViewHolder(holder);
        // The bound layout must contain android.R.id.title. If it does not, title is null and
        // setTextColor throws NullPointerException.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        Resources res = getContext().getResources();
        int colorId = R.color.solraren_settings_disable_in_app_feature_text_color;
        // Passing null as the theme resolves the color without the context's theme.
        title.setTextColor(ResourcesCompat.getColor(res, colorId, null));
    }
}
