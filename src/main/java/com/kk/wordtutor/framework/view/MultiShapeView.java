/*
 * ImageView that clips its drawing to a centred circle; the path is rebuilt on each draw from the
 * current size.
 */
package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片内容被裁剪到以视图中心为圆心、短边一半为半径的圆内
 */
public class MultiShapeView extends ImageView {

    /**
     * Reused on every draw so no Path is allocated per frame.
     */
    private final Path clipPath = new Path();

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no size to clip to, so the image draws unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // For example, 200x120 gives centre (100, 60) and radius 60.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching anything drawn later on the same
        // canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
