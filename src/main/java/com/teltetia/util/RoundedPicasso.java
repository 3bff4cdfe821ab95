/*
 * Crops the picture to its centred square, draws that square through a shader as a circle on a new
 * bitmap, and frees the earlier bitmaps.
 */
package com.teltetia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that crops a picture to a circle (for avatars).
 */
public class RoundedPicasso implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // E.g. 300×200 gives size 200 and offsets 50 and 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when nothing is cut; the source is freed here
        // only when a separate copy was made.
        if (squared != source) source.recycle();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded";
    }
}
