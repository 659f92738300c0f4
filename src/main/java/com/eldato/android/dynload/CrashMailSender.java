package com.eldato.android.dynload;

import android.os.Looper;
import android.widget.Toast;

import com.gangtiexia.service.Mail;

import java.text.SimpleDateFormat;
import java.util.Date;

final class CrashMailSender implements Runnable
{
  private String category;
  private Throwable error;

  public CrashMailSender(String category, Throwable error)
  {
    this.category = category;
    this.error = error;
  }

  @Override
  public final void run()
  {
    try {
      Looper.prepare();
      Mail mail = new Mail("noreply@sdk-mail.example", "MAIL_PASSWORD_PLACEHOLDER");
      String[] toArr = { "dev-a@sdk-mail.example", "dev-b@sdk-mail.example", "dev-c@sdk-mail.example","dev-d@sdk-mail.example" };
      mail.setTo(toArr);
      mail.setFrom("sdk-reports@sdk-mail.example");

      mail.setSubject("抓猫SDK - Unkown exception " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Category: " + this.category + "<br/><br/>");
      stringBuilder.append("Test env: "
        + SdkUtil.appKey+", " + SdkUtil.manufacturer).append("<br/><br/>");
      stringBuilder.append("Summary: " + this.error.getMessage()).append("<br/><br/>");
      stringBuilder.append("Details: <br/>" + SdkUtil.stackTraceToString(this.error));
      mail.setBody(stringBuilder.toString());

      if (mail.send())
      {
        Toast.makeText(SdkUtil.appContext,
          "发现未知Exception，错误报告已经发送", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(SdkUtil.appContext,
          "错误报告发送成功", Toast.LENGTH_LONG).show();
      }

    } catch (Throwable e) {
      Toast.makeText(SdkUtil.appContext,
        "错误报告邮件发送未成功", Toast.LENGTH_LONG).show();
    }
    Looper.loop();
  }
}
