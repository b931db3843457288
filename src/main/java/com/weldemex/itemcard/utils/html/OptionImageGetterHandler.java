/*
 * Image getter for Html.fromHtml. Each image gets a square wrapper drawable sized up front,
 * because the text layout reserves space from the bounds returned at parse time. The wrapper draws
 * a placeholder until Glide delivers the image, then swaps in the scaled image and invalidates the
 * TextView so the next draw shows it. The wrapper's bounds never change, so the reserved space
 * stays square.
 */
package com.weldemex.itemcard.utils.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.itemcard.utils.ConvertUtils;

/**
 * html 中的图片先占一块固定大小的灰色区域，Glide 加载完成后按比例缩放画进这块区域并刷新 TextView。
 */
public class OptionImageGetterHandler implements Html.ImageGetter {
    /**
     * In dp; dp2px converts it to the pixel side of the reserved square.
     */
    private static final int IMAGE_SIZE = 150;
    private final Context mContext;
    private final TextView mTextView;

    public OptionImageGetterHandler(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        int size = ConvertUtils.dp2px(IMAGE_SIZE);
        UrlDrawable urlDrawable = new UrlDrawable();
        // Html reads these bounds when it lays out the span, so they must be set before returning.
        urlDrawable.setBounds(0, 0, size, size);
        urlDrawable.mDrawable = new ColorDrawable(0xFFEEEEEE);
        urlDrawable.mDrawable.setBounds(0, 0, size, size);
        // The square size is passed to CustomTarget so Glide loads a resource sized for it;
        // onResourceReady runs later.
        Glide.with(mContext).load(source).into(new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Fits the image inside the square without enlarging it. A 600x300 image in a 300
                // px square gives min(1, 0.5, 1) = 0.5, or 300x150; a 200x100 image keeps scale 1.
                float scale = Math.min(1f, Math.min((float) size / width, (float) size / height));
                resource.setBounds(0, 0, (int) (width * scale), (int) (height * scale));
                urlDrawable.mDrawable = resource;
                // Only a redraw is requested; the span keeps its reserved square because the
                // wrapper's bounds are untouched.
                mTextView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends Drawable {
        private Drawable mDrawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Draws whatever is current: the placeholder until the load finishes, then the scaled
            // image.
            mDrawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
