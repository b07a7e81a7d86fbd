// Stand-in for the KProgressHUD library (not the real library), written from the app's calls, for
// local runs and tests.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner or a progress bar with a label under it, on a dark rounded
 * box. The views are built in code on the first show().
 */
public class KProgressHUD {

    /**
     * Only two styles exist in this stub, while KProgressHUD also offers pie and bar determinate
     * styles.
     */
    public enum Style {
        SPIN_INDETERMINATE,
        ANNULAR_DETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private int maxProgress = 100;
    private int progress;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView labelView;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Takes effect when the dialog is first built, that is on the first show(). */
    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** The text under the indicator; null hides it. */
    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
            labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        if (style == Style.ANNULAR_DETERMINATE) {
            // ANNULAR_DETERMINATE is drawn here as a plain horizontal progress bar, unlike
            // KProgressHUD, which draws a ring that fills as progress rises.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(maxProgress);
            progressBar.setProgress(progress);
            box.addView(progressBar, new LinearLayout.LayoutParams(
                    (int) (120 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            box.addView(progressBar, new LinearLayout.LayoutParams(
                    (int) (48 * density), (int) (48 * density)));
        }

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.setPadding(0, padding / 2, 0, 0);
        labelView.setText(label);
        labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        box.addView(labelView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Dialog built = new Dialog(context);
        built.requestWindowFeature(Window.FEATURE_NO_TITLE);
        built.setContentView(box);
        Window window = built.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        return built;
    }
}
