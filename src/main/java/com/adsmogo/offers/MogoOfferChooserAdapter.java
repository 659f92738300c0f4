/*
 * List adapter that shows each string in items as one row of large black text. getCount and
 * getItem read the array directly, so items must be non-null, and an item's ID is its position.
 * getView reuses convertView when one is given, casts it to OfferChooserView and only sets its
 * text, so every recycled row must have been built here.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bradavo.show.util.Util;

/**
 * 通过OfferList模式展示的数据适配器类<br>
 */
public class MogoOfferChooserAdapter extends BaseAdapter
{
    
    Context context;
    
    String[] items;
    
    public MogoOfferChooserAdapter(Context context, String[] items1) {
        
        this.context = context;
        this.items = items1;
    }
    
    public int getCount() {
        
        return items.length;
    }
    
    public Object getItem(int position) {
        
        return items[position];
    }
    
    public long getItemId(int position) {
        
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            // Rows are built once and then recycled; only the text changes per position.
            convertView = new OfferChooserView(context);
        }
        OfferChooserView view = (OfferChooserView) convertView;
        String item = items[position];
        
        view.textView.setText(item);
        return convertView;
    }
    
    class OfferChooserView extends LinearLayout
    {
        Context context;
        
        TextView textView;
        
        public OfferChooserView(Context context) {
            
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER);
            this.setPadding(0, 0, 0, 0);
            textView = new TextView(context);
            textView.setPadding(10, 15, 5, 15);
            textView.setTextSize(20.0f);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The text fills the row, shifted right by a left margin of
            // Util.getScreenPixels(context, 50).
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                                                   LinearLayout.LayoutParams.FILL_PARENT,
                                                                                   LinearLayout.LayoutParams.FILL_PARENT);
            layoutParams.leftMargin = Util.getScreenPixels(context, 50);
            this.addView(textView, layoutParams);
        }
    }
    
}
