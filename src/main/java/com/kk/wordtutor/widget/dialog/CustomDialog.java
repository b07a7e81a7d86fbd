/*
 * Provides a themed dialog plus a builder that assembles a title, message, optional checkbox and
 * two buttons into one inflated layout. Builder setters only store values. create() builds a fresh
 * CustomDialog, inflates the layout, applies the stored values and wires the listeners, and show()
 * calls create() only when no dialog exists yet. Setter calls made after that are therefore not
 * seen by the shown dialog unless create() runs again. Button clicks, cancel and dismiss are
 * forwarded to the stored listeners with the CustomDialog as the DialogInterface, and each button
 * click also dismisses the dialog.
 */
package com.kk.wordtutor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.util.AppUtils;

public class CustomDialog extends Dialog {
    /**
     * default_width and default_height are dp values; the sizing constructor multiplies them by
     * the display density.
     */
    private static int default_width = 160; //默认宽度
    private static int default_height = 120;//默认高度
    /**
     * Caller data carried with the dialog; nothing here reads it besides getTag.
     */
    private Object tag;

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public CustomDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, R.style.Theme_KKDialog);
    }

    public CustomDialog(Context context, int layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    /**
     * Sets the content view, then sizes the window in pixels: width and height are dp, so 160 at
     * density 2.0 becomes 320 px, with any fraction truncated by the int cast.
     */
    public CustomDialog(Context context, int width, int height,
            int layout, int style) {

        super(context, style);
        // set content
        setContentView(layout);
        // set window params
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // set width,height by density and gravity
        float density = getDensity(context);
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = Gravity.CENTER;
        // The modified attributes only take effect once written back with setAttributes, so the
        // size and centre gravity depend on this call.
        window.setAttributes(params);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }


    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object _tag) {
        this.tag = _tag;
    }


    /**
     * 自定义对话框的构造器
     */
    public static class Builder {

        /**
         * Needed by the resource-id setters and by create(); with a null context those setters
         * skip the string lookup and keep the old value.
         */
        private Context context;
        /**
         * Holds the dialog from the last create(); show, isShowing, dismiss and
         * setCanceledOnTouchOutside act on it and do nothing while it is null, apart from show,
         * which creates it.
         */
        private CustomDialog customDialog;
        private CharSequence title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String checkText;
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
        private android.content.DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean cancelable = true;
        /**
         * Starts as the value given to setChecked and is overwritten by the checkbox listener, so
         * isChecked reports the user's last toggle.
         */
        private boolean checked = false;
        private boolean checkMode = false;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private SpannableStringBuilder builder;
        private CharSequence message;
        private int titleGravity = 0; /*0:居中;1:居左;2:居右*/
        private int positiveButtonTextColor = R.color.text_pink;
        private int negativeButtonTextColor = R.color.text_gray;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            if (context != null) {
                this.title = context.getString(title);
            }
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 正控件字体颜色设置
         *
         * @param resId
         */

        public void setPositiveButtonTextColor(int resId) {
            // Takes a color resource id that create() resolves; it returns void, so it cannot be
            // chained with the other setters.
            positiveButtonTextColor = resId;
        }

        /**
         * 负控件字体颜色设置
         *
         * @param resId
         */

        public void setNegativeButtonTextColor(int resId) {
            negativeButtonTextColor = resId;
        }

        /**
         * Set the Dialog message from String
         */

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from Resource
         */
        public Builder setMessage(int message) {
            if (context != null) {
                this.message = context.getString(message);
            }
            return this;
        }

        // 带样式的消息文本，优先于message显示
        public Builder setBuilder(SpannableStringBuilder builder) {
            this.builder = builder;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            // An id of 0 or below, or a null context, leaves the previous text untouched, while
            // the listener is still replaced.
            if (context != null && positiveButtonText > 0)
                this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the nagative button resource and it's listener
         */

        public Builder setNegativeButton(String negativeButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            if (context != null && negativeButtonText > 0)
                this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
         */
        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setChecked(Boolean checked) {
            this.checked = checked;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * checkText only takes effect when checkMode is true at the time create() runs.
         */
        public Builder setCheckMode(Boolean checkMode, String checkText) {
            this.checkMode = checkMode;
            this.checkText = checkText;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /**
         * show the dialog
         */
        public CustomDialog show() {
            // Reuses the dialog already built, so values set on the builder after the first
            // create() are not applied.
            if (customDialog != null) {
                customDialog.show();
            } else {
                create();
                customDialog.show();
            }
            return customDialog;
        }

        public boolean isShowing() {
            return customDialog != null && customDialog.isShowing();
        }

        /**
         * Before create() there is no dialog and the value is dropped; after it, CustomDialog's
         * override forces false anyway.
         */
        public void setCanceledOnTouchOutside(boolean cancel) {
            if (customDialog != null) {
                customDialog.setCanceledOnTouchOutside(cancel);
            }
        }

        public void dismiss() {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }

        public void setTitleGravity(int gravity) {
            this.titleGravity = gravity;
        }

        /**
         * create the custom dialog
         */
        public CustomDialog create() {
            // instantiate the dialog with the custom Theme
            customDialog = new CustomDialog(context);

            // The one-argument constructor sets neither content nor window size, so the dialog's
            // look comes from the theme and from this layout, which becomes the content at the
            // end.
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.bang_custom_dialog, null);
            layout.setFocusable(true);
//             左右控件弹框样式
            final TextView title_tv = (TextView) layout.findViewById(R.id.title);
            final TextView content_tv = (TextView) layout.findViewById(R.id.text);
            Button posButton = (Button) layout.findViewById(R.id.positive_button);
            Button negButton = (Button) layout.findViewById(R.id.negative_button);
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
            final LinearLayout button_layout = (LinearLayout) layout.findViewById(R.id.line_button_layout);
            // In check mode the checkbox shows, and its label is replaced only when checkText is
            // non-empty; otherwise it is GONE, which also steers the message margins below.
            if (checkMode) {
                checkBox.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(checkText)) {
                    checkBox.setText(checkText);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The initial state is applied before the listener is attached, so the listener does
            // not fire for this setup call.
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                }
            });
            // An empty or null title hides the title view, and the message layout below differs
            // depending on this.
            if (TextUtils.isEmpty(title)) {
                title_tv.setVisibility(View.GONE);
            } else {
                title_tv.setText(title);
            }
            // Value 1 left-aligns with 11 dp left padding and 2 right-aligns with 11 dp right
            // padding; any other non-zero value only invalidates.
            if (titleGravity != 0) {
                if (titleGravity == 1) {
                    title_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    title_tv.setPadding(AppUtils.dpToPx(context, 11.0F), 0, 0, 0);
                } else if (titleGravity == 2) {
                    title_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    title_tv.setPadding(0, 0, AppUtils.dpToPx(context, 11.0F), 0);
                }
                title_tv.invalidate();
            }
            // The styled builder text wins over message when both are set; if both are empty, the
            // content text is never set and no adjustment runs.
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(builder)) {
                if (!TextUtils.isEmpty(builder)) {
                    content_tv.setText(builder);
                } else {
                    content_tv.setText(message);
                }
                // Posted so it runs after the text view is laid out, when getLineCount reflects
                // the wrapped lines.
                content_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a title the message gets 15 dp side margins, 25 dp top and 13 dp
                        // bottom; with the checkbox gone the bottom grows to 25 dp, and a single
                        // line is centred as a whole within its parent.
                        if (TextUtils.isEmpty(title)) {
                            int top = AppUtils.dpToPx(context, 25.0F);
                            int bottom = AppUtils.dpToPx(context, 13.0F);
                            int padding = AppUtils.dpToPx(context, 15.0F);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(padding, top, padding, bottom);
                            content_tv.setLayoutParams(lp);
                            if (checkBox.getVisibility() == View.GONE) {
                                lp.setMargins(padding, top, padding, top);
                                int lineCount = content_tv.getLineCount();
                                if (lineCount == 1) {
                                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                content_tv.setLayoutParams(lp);
                            }
                        } else if (content_tv.getLineCount() == 1 && checkBox.getVisibility() == View.GONE) {
                            // With a title, only a single line with no checkbox is centred, and
                            // this is done through the text gravity rather than the layout params.
                            content_tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                    }

                });
            }

            // Each button is hidden when its text is empty, and its text color is applied either
            // way.
            if (TextUtils.isEmpty(positiveButtonText)) {
                posButton.setVisibility(View.GONE);
                button_layout.setVisibility(View.GONE);
            } else {
                posButton.setVisibility(View.VISIBLE);
                posButton.setText(positiveButtonText);
                button_layout.setVisibility(View.VISIBLE);
            }
            // getColor takes a resource id, so the color fields must hold color resource ids, not
            // ARGB values.
            posButton.setTextColor(context.getResources().getColor(positiveButtonTextColor));
            if (TextUtils.isEmpty(negativeButtonText)) {
                negButton.setVisibility(View.GONE);
                button_layout.setVisibility(View.GONE);
            } else {
                negButton.setVisibility(View.VISIBLE);
                negButton.setText(negativeButtonText);
                button_layout.setVisibility(View.VISIBLE);
            }
            negButton.setTextColor(context.getResources().getColor(negativeButtonTextColor));
            // set the DialogInterface.OnClickListener to the positive button
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, and the dialog is dismissed afterwards
                    // even when no listener was set, so a listener cannot keep it open.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(customDialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                    customDialog.dismiss();
                }
            });
            // set the DialogInterface.OnClickListener to the negative button
            negButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(customDialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                    customDialog.dismiss();
                }
            });
            // Back-press and other cancels reach the caller's listener with the CustomDialog, then
            // dismiss, which also fires the dismiss listener below.
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(customDialog);
                    }
                    customDialog.dismiss();
                }
            });
            customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(customDialog);
                    }
                }
            });
            // setContentView comes last, after every view is configured; a cancelable value of
            // false blocks back-press cancelling.
            customDialog.setCancelable(cancelable);
            customDialog.setContentView(layout);
            return customDialog;
        }


    }
}
