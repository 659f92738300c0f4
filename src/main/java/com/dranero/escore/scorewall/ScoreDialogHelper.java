/*
 * Builds two full-screen dialogs in code: a score-description page shown in a WebView, and a
 * feedback form with a content box, an email box and a submit button. The form uses
 * FeedbackLengthWatcher and EmailLengthWatcher for limit warnings and FeedbackSubmitListener for
 * validation, which hands off to SubmitFeedbackTask. That task closes the form through the dialog
 * field after a successful send. Any exception while building is printed and swallowed, and no
 * dialog is shown.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallInfo;

public class ScoreDialogHelper {
    /**
     * Filled on the first getInstance call, which uses no synchronization.
     */
    private static ScoreDialogHelper instance;
    /**
     * The feedback dialog last built by showFeedback; SubmitFeedbackTask cancels it after a
     * successful send, so a later showFeedback call redirects that cancel to the newer dialog.
     */
    Dialog dialog;
    private final Handler handler = new Handler();


    public static ScoreDialogHelper getInstance() {
        if (instance == null) {
            instance = new ScoreDialogHelper();
        }
        return instance;
    }


    /**
     * Puts a title view above a WebView that fills the rest. The dialog is a local variable, so
     * this class keeps no handle to close it later.
     */
    public void showScoreDesc(Activity activity) {
        try {
            Dialog scoreDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
            LinearLayout aroot = new LinearLayout(activity);
            aroot.setGravity(Gravity.CENTER);
            aroot.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            aroot.setOrientation(LinearLayout.VERTICAL);

            TextView titleView = new TextView(activity);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Padding values here are raw pixels, not dp.
            titleView.setPadding(0, 10, 0, 10);
            titleView.setText("赠送积分说明");
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);

            String respStr = "http://sdk.scorewall.example/EScore_Service/common/getScoreDesc.do";
            WebView wv = new WebView(activity);
            wv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            wv.setWebViewClient(new ScoreDescWebViewClient(this));
            // JavaScript is enabled before loadUrl, so scripts already run on the first page load.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadUrl(respStr);
            // Indexes 0 and 1 put the title above the WebView in the vertical layout.
            aroot.addView(titleView, 0);
            aroot.addView(wv, 1);
            scoreDialog.setContentView(aroot);
            // A finishing activity skips show(), so the dialog is built but never displayed.
            if (activity != null && !activity.isFinishing()) {
                scoreDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form only when defaultItem is non-null, and reads nothing else from it. For null,
     * the dialog field is still replaced by a new empty dialog that is never shown.
     */
    public void showFeedback(Activity activity, WallInfo defaultItem) {
        try {
            dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);

            if (defaultItem != null) {
                LayoutParams pm = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

                // The form sits in a ScrollView so the content can scroll when it is taller than
                // the window.
                ScrollView infoScrollView = new ScrollView(activity);
                infoScrollView.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_content_background.png"));
                infoScrollView.setLayoutParams(pm);

                LinearLayout aroot = new LinearLayout(activity);
                aroot.setGravity(Gravity.CENTER_HORIZONTAL);
                aroot.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                aroot.setOrientation(LinearLayout.VERTICAL);

                TextView titleView = new TextView(activity);
                LinearLayout.LayoutParams pmTitle = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(pmTitle);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                titleView.getPaint().setFakeBoldText(true);//设置Text加粗
                titleView.setPadding(0, 10, 0, 10);
                titleView.setText("问题反馈");
                // Setting the margin after setLayoutParams still takes effect, because the view
                // keeps this same params object and reads it at layout time.
                pmTitle.bottomMargin = 20;
                titleView.setTextColor(Color.WHITE);
                titleView.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);

                EditText infoView = new EditText(activity);
                // Width is the display width in pixels minus 10; on a 720 px wide display the box
                // is 710 px wide.
                infoView.setLayoutParams(new LinearLayout.LayoutParams(activity.getWindowManager()
                        .getDefaultDisplay().getWidth() - 10, LayoutParams.FILL_PARENT));
                infoView.setTextColor(Color.GRAY);
                infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                infoView.setHint("请输入您的反馈意见");
                infoView.setGravity(Gravity.TOP);
                // setLines and setMaxLines, both 10, fix the content box at ten lines tall.
                infoView.setLines(10);
                infoView.setBackgroundColor(Color.WHITE);
                infoView.setMaxLines(10);

                // Caps the content at 100 characters, the same number FeedbackLengthWatcher
                // checks; change both together.
                infoView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

                infoView.addTextChangedListener(new FeedbackLengthWatcher(this, activity));

                EditText emailView = new EditText(activity);
                LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(activity.getWindowManager()
                        .getDefaultDisplay().getWidth() - 10, LayoutParams.FILL_PARENT);
                emailView.setLayoutParams(pm1);
                emailView.setTextColor(Color.GRAY);
                emailView.setGravity(Gravity.CENTER_VERTICAL);
                emailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                emailView.setPadding(10, 0, 10, 0);
                // Margins are set on pm1 after it was attached, the same way as the title params.
                pm1.setMargins(0, 10, 0, 10);
                emailView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                emailView.setHint("请输入您的邮箱");
                emailView.setSingleLine(true);
                // 40 dp is converted to pixels for this device's density.
                emailView.setHeight(DeviceInfo.dpToPx(activity, 40.0F));
                emailView.setBackgroundColor(Color.WHITE);

                // Caps the email at 20 characters, matching the check in EmailLengthWatcher.
                emailView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

                emailView.addTextChangedListener(new EmailLengthWatcher(this, activity));


                Button button = new Button(activity);
                LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(pm2);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                button.setText("提交反馈");
                pm2.bottomMargin = DeviceInfo.dpToPx(activity, 12.0F);

                // The listener receives the views themselves and reads their text at click time,
                // not now.
                final EditText finalInfoView = infoView;
                final EditText finalEmailView = emailView;
                button.setOnClickListener(new FeedbackSubmitListener(this, finalInfoView, finalEmailView, activity));


                aroot.addView(titleView, 0);
                aroot.addView(infoView, 1);
                aroot.addView(emailView, 2);
                aroot.addView(button, 3);


                // A ScrollView takes one direct child, so every form view goes into aroot first.
                infoScrollView.addView(aroot);

                dialog.setContentView(infoScrollView);
                if (activity != null
                        && !activity.isFinishing()) {
                    dialog.show();
                }
            }

        } catch (Exception e) {
            // Any failure while building is only printed, and the method returns without showing a
            // dialog.
            e.printStackTrace();
        }
    }
}
