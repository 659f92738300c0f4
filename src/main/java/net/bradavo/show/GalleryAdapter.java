/*
 * Supplies a Gallery with one GalleryView per image URL, showing a bundled default picture until
 * the real drawable is ready. Each image is looked up in iconMap first, then requested from
 * AsyncImageLoader. Its callback finds the target ImageView again through a tag derived from the
 * position, so a recycled view that now shows another position is left alone. Loaded drawables are
 * cached by URL in iconMap.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter {

        int imgCount = 0;
        Context context;
        String[] iconUrl;
        Gallery gallery;
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        /**
         * Filled both from an immediate return of loadDrawable and from its callback.
         */
        HashMap<String, Drawable> iconMap = new HashMap<String, Drawable>();
        int iconWidth = 320;
        int iconHeight = 480;
        Drawable defaultIcon;

        public GalleryAdapter(Context context, String[] iconUrl, Gallery gallery) {
            super();
            this.context = context;
            this.iconUrl = iconUrl;
            this.gallery = gallery;
            // Read once from class resources and shared by every item view.
            defaultIcon = new BitmapDrawable(this.getClass().getResourceAsStream("/net/bradavo/show/assets/detail_default_icon.png"));
        }

        @Override
        public int getCount() {
            return iconUrl.length;
        }

        @Override
        public Object getItem(int position) {
            return iconUrl[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new GalleryView(context);
            }
            GalleryView imageView = (GalleryView) convertView;
            // Unique per position, e.g. position 3 gives 30001; the load callback searches the
            // gallery for this tag.
            int tag = position * 10000 + 1;
            imageView.imgView.setTag(tag);

            // Set first so a recycled view does not keep showing the previous position's image
            // while loading.
            imageView.imgView.setImageDrawable(defaultIcon);
            loadImage(iconUrl[position], imageView.imgView, tag);
            return convertView;
        }

        private void loadImage(final String url, final ImageView image, int tag) {
            Drawable cacheImage = iconMap.get(url);
            if (cacheImage == null) {
                // A non-null return is used at once; otherwise the callback fills the view later.
                cacheImage = asyncImageLoader.loadDrawable(tag, url,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                    String imageUrl, int tag) {
                                // Null when the view has scrolled away or been reused for another
                                // position, in which case the result is not applied.
                                ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(tag);
                                if (imageViewByTag != null) {
                                    if (imageDrawable != null) {
                                        imageViewByTag.setImageDrawable(imageDrawable);
                                        iconMap.put(imageUrl, imageDrawable);
                                    } else {
                                        // A failed load falls back to the default picture and is
                                        // not cached, so it is tried again next time.
                                        imageViewByTag.setImageDrawable(defaultIcon);
                                    }
                                }

                            }
                        });
                if (cacheImage!=null) {
                    iconMap.put(url, cacheImage);
                }
            }

            if (image != null) {
                if (cacheImage != null) {
                    image.setImageDrawable(cacheImage);
                } else {
                    image.setImageDrawable(defaultIcon);
                }
            }

        }
    }
