/*
 * Validates the feedback form when the submit button is clicked and, if it passes, starts a
 * SubmitFeedbackTask with the trimmed content and email. The checks run in order: empty content,
 * then empty email, then email format via DeviceInfo.isEmail. Only the first failing check shows a
 * toast.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dranero.escore.sdk.util.DeviceInfo;

class FeedbackSubmitListener implements View.OnClickListener {
    final ScoreDialogHelper helper;
    private final EditText contentEdit;
    private final EditText emailEdit;
    private final Activity activity;

    FeedbackSubmitListener(ScoreDialogHelper scoreDialogHelper, EditText infoView,
                           EditText emailView, Activity activity) {
        helper = scoreDialogHelper;
        contentEdit = infoView;
        emailEdit = emailView;
        this.activity = activity;
    }

    public void onClick(View v) {
        // Both values are trimmed, so a field holding only spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity, "亲,您还没有填写您的建议. ", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(email)) {
                Toast.makeText(activity, "亲,邮箱不能为空. ", Toast.LENGTH_SHORT).show();
            } else if (!DeviceInfo.isEmail(emailEdit.getText().toString().trim())) {
                Toast.makeText(activity, "亲,邮箱格式不正确. ", Toast.LENGTH_SHORT).show();
            } else
                new SubmitFeedbackTask(helper, content, email,activity).execute();

    }
}
