// Stand-in for Google Play services places: the place type asked for (the Geocoder has no place types, so it does not narrow results).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
