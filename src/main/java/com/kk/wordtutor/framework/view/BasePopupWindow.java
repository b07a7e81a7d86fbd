package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 弹窗基类：可获取焦点，点击弹窗外或按返回键时关闭
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is required for outside touches and the back key to dismiss the window
        // on older platforms; a transparent one leaves the content's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
