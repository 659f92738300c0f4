/*
 * Builds, entirely in code, a scrolling detail screen for one wall entry: a header with icon, four
 * text lines and a small button, an info section, an image pager with indicator dots, and a large
 * button. The constructor calls buildLayout once. Both button labels are chosen from
 * SdkConfig.signStatus, DetailActivity.signInFlag and the entry's state and isDownload values.
 * Each button gets a click listener that hands the entry to the downloader. PagerPageListener
 * reads and writes pointViews and currentIndex to move the highlighted dot, and
 * onInterceptTouchEvent lets mostly horizontal drags reach the pager instead of scrolling the
 * screen.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.DetailInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;
import com.drarelin.lib.R;

import java.util.ArrayList;
import java.util.List;

public class DetailView extends ScrollView {
    public RelativeLayout headerLayout;
    private ImageView iconView;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    public Button smallButton;
    private TextView sixthText;
    private TextView seventhText;
    public LinearLayout infoLayout;
    public LinearLayout pagerLayout;
    /**
     * Stays null until buildLayout creates it; buildLayout runs only from the constructor, so the
     * null check there always finds it empty.
     */
    private BannerAdapter adapter;
    public Button bigButton;
    public LinearLayout buttonLayout;
    /**
     * One ImageView per pager page, in page order; PagerPageListener indexes it by page position,
     * so its size has to match the pager's page count.
     */
    List pointViews;
    /**
     * Index of the dot currently shown with the normal bitmap; it starts at 0 because buildLayout
     * gives that bitmap to the first dot.
     */
    int currentIndex = 0;

    public DetailView(Context ctx, WallInfo wallInfo, DetailInfo info, List infos) {
        super(ctx);
        buildLayout(ctx, wallInfo, info, infos);
    }

    /**
     * Everything goes into one vertical LinearLayout that becomes the ScrollView's single child,
     * added in order: header, divider, info section, pager block, button row.
     */
    private void buildLayout(final Context ctx, final WallInfo wallInfo, DetailInfo info, List infos) {
        //定义最外层容器
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // When the content is shorter than the screen, it is stretched to fill the viewport so the
        // background covers the whole area.
        this.setFillViewport(true);
        //定义第二层容器
        LinearLayout layout = new LinearLayout(ctx);
        layout.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_content_background.png"));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        //显示图标
        iconView = new ImageView(ctx);
        // The icon is 50dp square; with its 19dp top and 16dp bottom margins it spans 19 + 50 + 16
        // = 85dp, the header's fixed height.
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(ctx, 50), DeviceInfo.dpToPx(ctx, 50));
        iconViewParams.topMargin = DeviceInfo.dpToPx(ctx, 19);
        iconViewParams.leftMargin = DeviceInfo.dpToPx(ctx, 19);
        iconViewParams.rightMargin = DeviceInfo.dpToPx(ctx, 19);
        iconViewParams.bottomMargin = DeviceInfo.dpToPx(ctx, 16);
        iconView.setLayoutParams(iconViewParams);
        iconView.setId(R.id.detail_view_icon);

        ImageLoader2.INSTANCE.display(ctx, info.detail_icon_Url, iconView, 100, 100);

        //显示文本1
        firstText = new TextView(ctx);
        RelativeLayout.LayoutParams firstTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        firstTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The four text lines form a column right of the icon: the first aligns to the parent top
        // with the same 19dp margin as the icon, and each later line is placed BELOW the previous
        // id, which is why every line gets its setId.
        firstTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.detail_view_icon);
        firstTextParams.topMargin = DeviceInfo.dpToPx(ctx, 19);
        firstText.setLayoutParams(firstTextParams);
        firstText.setTextColor(Color.rgb(52, 52, 53));
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        firstText.getPaint().setFakeBoldText(true);
        firstText.setSingleLine();
        firstText.setId(R.id.detail_view_first);
        firstText.setText(info.detail_first);
        //显示文本2
        secondText = new TextView(ctx);
        RelativeLayout.LayoutParams secondTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondTextParams.addRule(RelativeLayout.BELOW, R.id.detail_view_first);
        secondTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.detail_view_icon);
        secondText.setLayoutParams(secondTextParams);
        secondText.setTextColor(Color.rgb(92, 90, 90));
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        secondText.setSingleLine();
        secondText.setId(R.id.detail_view_second);
        secondText.setText(info.detail_second);
        //显示文本3
        thirdText = new TextView(ctx);
        RelativeLayout.LayoutParams thirdTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        thirdTextParams.addRule(RelativeLayout.BELOW, R.id.detail_view_second);
        thirdTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.detail_view_icon);
        thirdText.setLayoutParams(thirdTextParams);
        thirdText.setTextColor(Color.rgb(92, 90, 90));
        thirdText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        thirdText.setSingleLine();
        thirdText.setId(R.id.detail_view_third);
        thirdText.setText(info.detail_third);
        //显示文本4
        fourthText = new TextView(ctx);
        RelativeLayout.LayoutParams fourthTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fourthTextParams.addRule(RelativeLayout.BELOW, R.id.detail_view_third);
        fourthTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.detail_view_icon);
        fourthText.setLayoutParams(fourthTextParams);
        fourthText.setTextColor(Color.rgb(92, 90, 90));
        fourthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        fourthText.setSingleLine();
        fourthText.setId(R.id.detail_view_fourth);
        fourthText.setText(info.detail_fourth);
        //显示按钮
        smallButton = new Button(ctx);
        RelativeLayout.LayoutParams smallButtonParams;

        // The small button is 46 by 24dp, pinned to the header's bottom-right corner with 27dp
        // right and 20dp bottom margins.
        smallButtonParams = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(ctx, 46), DeviceInfo.dpToPx(ctx, 24));
        smallButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        smallButtonParams.rightMargin = DeviceInfo.dpToPx(ctx, 27);
        smallButtonParams.bottomMargin = DeviceInfo.dpToPx(ctx, 20);
        smallButton.setLayoutParams(smallButtonParams);
        // A negative top padding of 2dp nudges the label upward inside the short button.
        smallButton.setPadding(0, DeviceInfo.dpToPx(ctx, -2), 0, 0);
        smallButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        smallButton.setGravity(Gravity.CENTER);
        smallButton.setId(R.id.detail_view_small_button);
        smallButton.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_small_free_button.png"));
        //免费签到
        if (SdkConfig.signStatus == 0) {
            if (wallInfo.state == 3) {
                smallButton.setText(WallMessages.smallButtonState3Text);
            } else if (info.isDownload == 1 && wallInfo.page_type == 0) {
                smallButton.setText(WallMessages.smallButtonDownloadedText);
                smallButton.setTextColor(Color.rgb(12, 90, 90));
            } else {
                smallButton.setText(WallMessages.smallButtonText);
                smallButton.setTextColor(Color.rgb(12, 90, 90));
            }
        } else {
            //多日签到
            if (DetailActivity.signInFlag == 0) {
                switch (wallInfo.state) {
                    case 3:
                        if(wallInfo.isDownload != 0 && wallInfo.isDownload != -1 && SdkConfig.signStatus + 1 >= wallInfo.isDownload){
                            smallButton.setText("签到");
                        }else{
                            smallButton.setText(WallMessages.smallButtonState3Text);
                        }
                        break;
                    default:

                        // Outside state 3, isDownload 0 shows the default label, and -1 fails the
                        // check-in test and shows the downloaded label.
                        switch (wallInfo.isDownload) {
                            case 0:
                                smallButton.setText(WallMessages.smallButtonText);
                                break;
                            default:
                                if (SdkConfig.signStatus + 1 >= wallInfo.isDownload && wallInfo.isDownload != -1) {
                                    smallButton.setText("签到");
                                } else {
                                    smallButton.setText(WallMessages.smallButtonDownloadedText);
                                }
                        }


                        break;

                }
            } else {
                //显示可签到次数
                RelativeLayout.LayoutParams smallButtonParams2;
                smallButtonParams2 = new RelativeLayout.LayoutParams(DeviceInfo.dpToPx(ctx, 82), DeviceInfo.dpToPx(ctx, 24));
                smallButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                smallButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                smallButtonParams2.rightMargin = DeviceInfo.dpToPx(ctx, 27);
                smallButtonParams2.bottomMargin = DeviceInfo.dpToPx(ctx, 20);
                smallButton.setLayoutParams(smallButtonParams2);
                smallButton.setText("可签到" + (SdkConfig.signStatus + 1 - wallInfo.isDownload) + "次");
            }
        }
        //定义上方容器
        headerLayout = new RelativeLayout(ctx);
        // The 85dp height matches the icon plus its margins, and the small button's anchoring is
        // measured against it.
        RelativeLayout.LayoutParams headerLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(ctx, 85));
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.addView(iconView);
        headerLayout.addView(firstText);
        headerLayout.addView(secondText);
        headerLayout.addView(thirdText);
        headerLayout.addView(fourthText);
        headerLayout.addView(smallButton);
        headerLayout.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_content_background.png"));
        layout.addView(headerLayout);
        //定义详细信息
        sixthText = new TextView(ctx);
        // The section title sits in its own horizontal row with vertical centering, and the 50dp
        // right margin keeps the single line short of the right edge.
        LinearLayout.LayoutParams sixthTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sixthTextParams.topMargin = DeviceInfo.dpToPx(ctx, 6);
        sixthTextParams.leftMargin = DeviceInfo.dpToPx(ctx, 19);
        sixthTextParams.rightMargin = DeviceInfo.dpToPx(ctx, 50);
        sixthTextParams.bottomMargin = DeviceInfo.dpToPx(ctx, 1);
        sixthText.setLayoutParams(sixthTextParams);
        sixthText.setTextColor(Color.rgb(92, 90, 90));
        sixthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sixthText.getPaint().setFakeBoldText(true);
        sixthText.setSingleLine();
        sixthText.setText(info.detail_sixth);
        LinearLayout sixthLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams sixthLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sixthLayout.setLayoutParams(sixthLayoutParams);
        sixthLayout.setOrientation(LinearLayout.HORIZONTAL);
        sixthLayout.setGravity(Gravity.CENTER_VERTICAL);
        sixthLayout.addView(sixthText);
        seventhText = new TextView(ctx);
        LinearLayout.LayoutParams seventhParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seventhParams.topMargin = DeviceInfo.dpToPx(ctx, 6);
        seventhParams.leftMargin = DeviceInfo.dpToPx(ctx, 19);
        seventhParams.rightMargin = DeviceInfo.dpToPx(ctx, 27);
        seventhParams.bottomMargin = DeviceInfo.dpToPx(ctx, 8);
        seventhText.setLayoutParams(seventhParams);
        seventhText.setTextColor(Color.rgb(92, 90, 90));
        seventhText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        seventhText.setText(info.detail_seventh);
        infoLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLayout.setLayoutParams(infoParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.addView(sixthLayout);
        // A disabled EditText serves as a read-only red box for the entry's score_msg. Unlike the
        // rest of the layout, its padding and margins are raw pixels and are not passed through
        // dpToPx.
        EditText et = new EditText(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        et.setText(wallInfo.score_msg);
        et.setTextColor(Color.RED);
        et.setPadding(10, 15, 10, 10);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        et.setLineSpacing(0, 1.3f);
        et.setEnabled(false);
        layoutParams.setMargins(10, 20, 10, 20);
        et.setBackgroundColor(Color.parseColor("#DBDBDB"));

        et.setLayoutParams(layoutParams);

        // The score box is shown only when DetailActivity.adType is 0, between the section title
        // and the seventh text.
        if (DetailActivity.adType ==0){

            infoLayout.addView(et);
        }
        infoLayout.addView(seventhText);
        LinearLayout divider = new LinearLayout(ctx);
        // A 1-pixel-tall grey strip separates the header from the info section.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.rgb(158, 158, 158));
        layout.addView(divider);
        layout.addView(infoLayout);
        //定义pager
        BannerPager pager = new BannerPager(ctx);

        // The pager is a fixed 390dp square regardless of screen width.
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(ctx, 390), DeviceInfo.dpToPx(ctx, 390));
        pager.setLayoutParams(pagerParams);
        // The page count comes from the image list, and a null or empty list gives 0 pages.
        if (infos != null && infos.size() > 0) {
            //在这里调用此方法对pager的数量进行设置
            pager.setPageCount(infos.size());
        } else {
            pager.setPageCount(0);
        }
        if (adapter == null) {
            //在这里创建Adapter
            adapter = new BannerAdapter(ctx, infos);
            //Adpter接口与自定义Pager进行绑定
            pager.setAdapter(adapter);
        }
        //添加监听事件，当pager的状态发生改变时，切换小白点。
        pager.setPageSelectListener(new PagerPageListener(this));


        // The dot row is 20dp tall, sits 10dp below the pager and centers its dots horizontally.
        LinearLayout pager_point = new LinearLayout(ctx);
        LinearLayout.LayoutParams pager_pointParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(ctx, 20));
        pager_pointParams.topMargin = DeviceInfo.dpToPx(ctx, 10);
        pager_point.setLayoutParams(pager_pointParams);
        pager_point.setOrientation(LinearLayout.HORIZONTAL);
        pager_point.setGravity(Gravity.CENTER_HORIZONTAL);
        pointViews = new ArrayList();
        ImageView point;
        // Dots are built one per image, with only the first given the normal bitmap to match
        // currentIndex 0. Example: three images give dots normal, down, down.
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                point = new ImageView(ctx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DeviceInfo.dpToPx(ctx, 5);
                lp.rightMargin = DeviceInfo.dpToPx(ctx, 5);
                point.setLayoutParams(lp);
                if (i == 0) {
                    point.setImageBitmap(ImageLoader.getPointNormalBitmap(getContext()));
                } else {
                    point.setImageBitmap(ImageLoader.getPointDownBitmap(getContext()));
                }
                pointViews.add(point);//把小白点的view添加进去
                pager_point.addView(point);
            }
        } else {
            point = new ImageView(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DeviceInfo.dpToPx(ctx, 5);
            lp.rightMargin = DeviceInfo.dpToPx(ctx, 5);
            point.setLayoutParams(lp);
            point.setImageBitmap(ImageLoader.getPointDownBitmap(getContext()));

        }

        // The pager block pads 20dp on the left, top and right but not the bottom, so the dot row
        // sits directly above the button row.
        pagerLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pagerLayout.setLayoutParams(pagerLayoutParams);
        pagerLayout.setOrientation(LinearLayout.VERTICAL);
        pagerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pagerLayout.setPadding(DeviceInfo.dpToPx(ctx, 20), DeviceInfo.dpToPx(ctx, 20), DeviceInfo.dpToPx(ctx, 20), 0);
        pagerLayout.addView(pager);
        pagerLayout.addView(pager_point);
        layout.addView(pagerLayout);
        //定义下载按钮
        bigButton = new Button(ctx);
        // The large button is 124 by 34dp; its 40dp right padding against 10dp left shifts the
        // centered text to the left of the button's middle.
        LinearLayout.LayoutParams bigButtonParams = new LinearLayout.LayoutParams(DeviceInfo.dpToPx(ctx, 124), DeviceInfo.dpToPx(ctx, 34));
        bigButtonParams.topMargin = DeviceInfo.dpToPx(ctx, 10);
        bigButtonParams.bottomMargin = DeviceInfo.dpToPx(ctx, 10);
        bigButton.setLayoutParams(bigButtonParams);
        bigButton.setPadding(DeviceInfo.dpToPx(ctx, 10), DeviceInfo.dpToPx(ctx, 0), DeviceInfo.dpToPx(ctx, 40), DeviceInfo.dpToPx(ctx, 5));
        bigButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bigButton.setGravity(Gravity.CENTER);
        bigButton.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_big_button.png"));
        //免费签到
        if (SdkConfig.signStatus == 0) {

            if (wallInfo.state == 3) {
                bigButton.setText(WallMessages.bigButtonState3Text);
            } else if (info.isDownload == 1 && wallInfo.page_type == 0) {
                bigButton.setText(WallMessages.bigButtonDownloadedText);
                bigButton.setTextColor(Color.rgb(12, 90, 90));
            } else {
                bigButton.setText(WallMessages.bigButtonText);
                bigButton.setTextColor(Color.rgb(12, 90, 90));
            }
        } else {
            // The test is the same signStatus + 1 >= isDownload check, with the same handling of 0
            // and -1.
            if (DetailActivity.signInFlag == 0) {
                switch (wallInfo.state) {
                    case 3:
                        if(wallInfo.isDownload != 0 && wallInfo.isDownload != -1 && SdkConfig.signStatus + 1 >= wallInfo.isDownload){
                            bigButton.setText("立即签到");
                        }else{
                            bigButton.setText(WallMessages.bigButtonState3Text);
                        }
                        break;
                    default:
                        switch (wallInfo.isDownload) {
                            case 0:
                                bigButton.setText(WallMessages.bigButtonText);
                                break;
                            default:
                                if (SdkConfig.signStatus + 1 >= wallInfo.isDownload && wallInfo.isDownload != -1) {
                                    bigButton.setText("立即签到");
                                } else {
                                    bigButton.setText(WallMessages.bigButtonDownloadedText);
                                }
                                break;
                        }
                        break;

                }
            } else {
                // With signInFlag set, the large button always shows the check-in label and keeps
                // its 124dp width, while only the small button shows the count.
                bigButton.setText("立即签到");
            }
        }

        // The row fills the width so that its horizontal gravity can center the fixed-width
        // button.
        buttonLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.addView(bigButton);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        layout.addView(buttonLayout);

        addView(layout);
        // Both listeners get the same WallInfo instance, so a state reset made by one click is
        // what the other button sees on its next click.
        smallButton.setOnClickListener(new SmallButtonClickListener(this, wallInfo, ctx));
        bigButton.setOnClickListener(new BigButtonClickListener(this, wallInfo, ctx));
    }


    /**
     * Pointer position at the previous event, used to compute each move's step.
     */
    private float lastX;
    private float lastY;
    /**
     * Absolute movement summed along each axis since the last ACTION_DOWN.
     */
    private float totalDx;
    private float totalDy;

    //横向滑动为主时不拦截，交给pager处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float dx = Math.abs(moveX - lastX);
                float dy = Math.abs(moveY - lastY);
                totalDx += dx;
                totalDy += dy;
                lastX = moveX;
                lastY = moveY;
                if (totalDx > totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
