package net.bradavo.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 详细页的下载按钮：底图无字，按钮上的文字随状态变化
 * action: 0 下载, 1 继续下载, 2 安装, 3 运行；sizeKB大于0时下载和继续下载后面显示大小
 */
public class MyButton extends Button {

	Drawable normalBg;
	Drawable clickBg;

	public MyButton(Context context) {
		super(context);
		normalBg = new BitmapDrawable(this.getClass().getResourceAsStream("/net/bradavo/show/assets/detail_btn_normal.png"));
		clickBg = new BitmapDrawable(this.getClass().getResourceAsStream("/net/bradavo/show/assets/detail_btn_click.png"));
		setBackgroundDrawable(normalBg);
		// 按下换图，抬起或取消换回；返回false，点击事件照常处理
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setBackgroundDrawable(clickBg);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setBackgroundDrawable(normalBg);
					break;
				}
				return false;
			}
		});
	}

	public void refreshBackground(int action, int sizeKB) {
		String text = "";
		switch (action) {
		case 0:
			text = "免费下载";
			break;
		case 1:
			text = "继续下载";
			break;
		case 2:
			text = "安装";
			break;
		case 3:
			text = "运行";
			break;
		}
		if ((action == 0 || action == 1) && sizeKB > 0) {
			text += sizeKB >= 1024 ? String.format(" (%.1fM)", sizeKB / 1024.0) : " (" + sizeKB + "K)";
		}
		setBackgroundDrawable(normalBg);
		setText(text);
	}
}
