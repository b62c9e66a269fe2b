/*
 * Supplies rows for a selection dialog, each showing a string with a drawable icon at the start of
 * its text. The three constructors take the texts and drawable IDs as parallel lists, as arrays,
 * or as a string-array resource with a typed-array resource. getView reuses the platform
 * select_dialog_item row and attaches the icon found at the same position. The icon list needs an
 * entry for every text position.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private List<Integer> images;

    public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = images;
    }

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = Arrays.asList(images);
    }

    public ArrayAdapterWithIcon(Context context,int textArrayId,int imgRes){
        super(context,android.R.layout.select_dialog_item,context.getResources().getStringArray(textArrayId));
        // Copies each drawable ID out of the typed array, using -1 where an entry is not a
        // resource, then recycles the TypedArray so its resources are returned.
        final TypedArray imgs = context.getResources().obtainTypedArray(imgRes);
        images=new ArrayList<Integer>(){{
            for (int i=0;i<imgs.length();i++){
                add(imgs.getResourceId(i, -1));
            }
        }};
        imgs.recycle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);

        // From API 17 the relative variant puts the icon on the start side, so it moves to the
        // right in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= 17)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images.get(position), 0, 0, 0);
        else
            textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);


        // Converts 12dp to pixels for the current screen; at density 2.0 the gap is 24 px.
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

        return view;
    }
}
