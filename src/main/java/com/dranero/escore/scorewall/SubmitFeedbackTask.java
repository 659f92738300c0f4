/*
 * Sends the feedback off the UI thread and reports the outcome with toasts. onPreExecute shows a
 * progress dialog, and doInBackground calls submitInBackground, which calls
 * ReportService.sendFeedback. onPostExecute hands the reply to showResult, which closes the
 * progress dialog. Only a reply equal to "ok", ignoring case, counts as success and also cancels
 * the helper's feedback dialog.
 */
package com.dranero.escore.scorewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranero.escore.sdk.server.ReportService;

final class SubmitFeedbackTask extends AsyncTask<Void, Void, String> {
    String content;
    String email;
    ProgressDialog dialog;
    Activity activity;
    final ScoreDialogHelper helper;

    public SubmitFeedbackTask(ScoreDialogHelper scoreDialogHelper, String content, String email,Activity activity) {
        this.helper = scoreDialogHelper;
        this.content = content;
        this.email = email;
        this.activity = activity;
        // The progress dialog is built here, before execute, so onPreExecute only has to show it.
        dialog = new ProgressDialog(activity);
        dialog.setMessage("数据正在提交,请稍候.....");
    }

    protected String submitInBackground(Void... params) {
        return ReportService.sendFeedback(
                        activity, content, email);
    }

    protected void showResult(String result) {
        dialog.cancel();
        // A null or empty reply gives the server-busy toast.
        if (TextUtils.isEmpty(result)) {
            Toast
                    .makeText(activity, "服务器忙,请稍后再试...",
                            Toast.LENGTH_SHORT).show();
        } else {
            if ("ok".equalsIgnoreCase(result)) {
                Toast.makeText(activity, "谢谢您的反馈!",
                        Toast.LENGTH_SHORT).show();
                // Depends on helper.dialog still pointing at the form that started this task.
                helper.dialog.cancel();
            } else {
                Toast.makeText(activity,
                        "服务器忙...",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return submitInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }
}
