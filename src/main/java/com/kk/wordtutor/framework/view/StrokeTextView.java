package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描边文字：先用一个内部的描边 TextView 画出文字轮廓，再在上面画正常的填充文字。
 * 填充颜色就是布局里的 textColor，描边为白色。
 */
public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = Color.WHITE;
    private static final float STROKE_WIDTH_DP = 2f;

    /**
     * Created from the same attributes, so it has the same size, padding, gravity and font. Only
     * its paint differs: STROKE style in STROKE_COLOR. It is never attached to a window; this
     * view measures, lays out and draws it.
     */
    private final TextView outlineView;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        outlineView = new TextView(context, attrs, android.R.attr.textViewStyle);
        TextPaint paint = outlineView.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics()));
        outlineView.setTextColor(STROKE_COLOR);
        // TextView reads its layout params when the text changes, so the outline needs some
        // before it is attached; setLayoutParams below keeps them equal to this view's.
        outlineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        syncOutline();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Null while the TextView constructor runs.
        if (outlineView != null) {
            outlineView.setLayoutParams(params);
        }
    }

    /**
     * Copies what may have changed since construction. Each setter is a no-op when the value is
     * already the same.
     */
    private boolean syncOutline() {
        outlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        outlineView.setGravity(getGravity());
        outlineView.setTypeface(getTypeface());
        if (!TextUtils.equals(outlineView.getText(), getText())) {
            outlineView.setText(getText());
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncOutline();
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutOutline();
    }

    private void layoutOutline() {
        int width = getWidth();
        int height = getHeight();
        outlineView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        outlineView.layout(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setText on a view of fixed size may redraw without a new measure, so the text is
        // checked again here.
        if (syncOutline()) {
            layoutOutline();
        }
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }
}
