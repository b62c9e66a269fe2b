// Stand-in for Google Play services places: one Geocoder match; its place id is "lat,lng" and the typed words are styled in its text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String fullText;
    private final String placeId;
    private final String query;

    AutocompletePrediction(String fullText, String placeId, String query) {
        this.fullText = fullText;
        this.placeId = placeId;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    /** The text up to the first ", " (e.g. the street); the rest is the secondary text. */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? fullText : fullText.substring(0, comma), matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        int comma = fullText.indexOf(", ");
        return styled(comma < 0 ? "" : fullText.substring(comma + 2), matchStyle);
    }

    /** Marks every case-insensitive occurrence of each typed word with the style. */
    private CharSequence styled(String text, CharacterStyle style) {
        if (style == null || text.isEmpty()) return text;
        SpannableString spannable = new SpannableString(text);
        for (String word : query.trim().split("[\\s,]+")) {
            if (word.isEmpty()) continue;
            for (int i = 0; i + word.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, word, 0, word.length())) {
                    spannable.setSpan(CharacterStyle.wrap(style), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    @Override
    public String toString() {
        return fullText;
    }
}
