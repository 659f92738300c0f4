package com.dranero.escore.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranero.escore.sdk.http.ImageLoader2;

import java.util.List;

/**
 * One screenshot image per page of the BannerPager. infos holds the image URLs and may be null.
 */
public class BannerAdapter extends BaseAdapter {
    private final Context context;
    private final List infos;

    public BannerAdapter(Context context, List infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader2.INSTANCE.display(context, (String) infos.get(position), image, 0, 0);
        return image;
    }
}
