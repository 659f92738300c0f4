/*
 * Supplies one ImageView per image URL of the recommend gallery. Bitmaps come from
 * RecommendDialog's static imageCache, keyed by URL, and the cached background_non_load bitmap is
 * shown until BitmapLoadTask fills in the real one.
 */
package com.mj.ad2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 画廊适配器
 */
public final class GalleryAdapter extends BaseAdapter {
    
    private List     items;
    private Context context;
    
    public GalleryAdapter(List items, Context context) {
        this.items   = items;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the URL strings carry no ids of their own.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is built on every call, so each redraw after notifyDataSetChanged reads the
        // cache anew.
        ImageView imageView = new ImageView(context);
        
        Bitmap bitmap = (Bitmap) RecommendDialog.imageCache.get(items.get(position));
        
        // The RecommendDialog constructor puts the placeholder key in before this adapter is
        // created.
        imageView.setImageBitmap((bitmap==null)?(Bitmap) RecommendDialog.imageCache.get("background_non_load"):bitmap);
        
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(0);
        return imageView;
    }
    
}
