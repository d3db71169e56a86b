package com.solraren.android.internal.features.clientmode.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.l_2;

import k2.g_2;
import solraren.internal.ColorResources;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void D(@androidx.annotation.NonNull final l_2 holder) {
        // super.D runs first, so the color set below overrides any color set there.
        super.D(holder);
        // The cast throws ClassCastException if this view is not a TextView.
        TextView title = (TextView) holder.t(android.R.id.title);
        Resources res = this.a.getResources();
        int colorId = ColorResources.solraren_settings_disable_in_app_feature_text_color;
        ThreadLocal<TypedValue> threadLocal = g_2.a;
        title.setTextColor(g_2.b_2.a(res, colorId, null));
    }
}
