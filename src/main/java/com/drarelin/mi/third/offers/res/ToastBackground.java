package com.drarelin.mi.third.offers.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 积分toast的背景：半透明黑色圆角矩形，中间一行一列可拉伸
 */
public class ToastBackground {

	public NinePatchDrawable create(Context ctx) {
		int r = 8;
		int size = r * 2 + 1;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xCC000000);
		new Canvas(bmp).drawRoundRect(new RectF(0, 0, size, size), r, r, paint);

		// nine-patch chunk: 2 x divs, 2 y divs, 9 regions without colour
		ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		chunk.putInt(0).putInt(0);
		chunk.putInt(0).putInt(0).putInt(0).putInt(0);
		chunk.putInt(0);
		chunk.putInt(r).putInt(r + 1).putInt(r).putInt(r + 1);
		for (int i = 0; i < 9; i++) {
			chunk.putInt(1);
		}
		return new NinePatchDrawable(ctx.getResources(), bmp, chunk.array(), new Rect(), null);
	}
}
