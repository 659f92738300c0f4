package com.dranero.escore.sdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.dranero.escore.sdk.util.DeviceInfo;

/**
 * Shows one page at a time. A horizontal swipe of more than 30dp moves to the next or previous
 * page and tells the PageSelectListener.
 */
public class BannerPager extends ViewFlipper {
    private int pageCount;
    private PageSelectListener listener;
    private float downX;

    public BannerPager(Context context) {
        super(context);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setAdapter(BannerAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > DeviceInfo.dpToPx(getContext(), 30)) {
                    selectPage(dx < 0 ? getDisplayedChild() + 1 : getDisplayedChild() - 1);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void selectPage(int position) {
        if (position < 0 || position >= Math.min(pageCount, getChildCount())) {
            return;
        }
        setDisplayedChild(position);
        if (listener != null) {
            listener.onPageSelected(getCurrentView(), position);
        }
    }
}
