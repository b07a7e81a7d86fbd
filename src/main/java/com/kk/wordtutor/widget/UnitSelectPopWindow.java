/*
 * Popup shown below a unit row that displays the user's progress in that unit and offers to recite
 * its words or do its exercise. showLocation first stores the unit and textbook ids and saves the
 * unit rank and textbook id to preferences. It then fetches the unit details asynchronously and,
 * if the response passes the tag-code check, fills three value/total pairs. Button presses and
 * dismissals are forwarded to the UnitView given to the constructor, which decides what happens
 * next. The recite button stays disabled after a press until the owner calls setBtnEnable.
 */
package com.kk.wordtutor.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.presenter.UnitView;
import com.kk.wordtutor.framework.bean.UnitDetailBean;
import com.kk.wordtutor.framework.bean.UnitInfoBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.BasePopupWindow;

import retrofit2.Response;

public class UnitSelectPopWindow extends BasePopupWindow implements View.OnClickListener {

    private View root_view;
    private TextView tv_words_num, tv_unit_score_total, tv_unit_score, tv_unit_days_total, tv_unit_days, tv_words_total;
    private TextView tv_do_exercise, tv_recite_words, tv_unit_num;
    private LinearLayout layout_unit_pass;
    /**
     * Receives the button choices and dismissal notices; it is called without a null check, so it
     * must be non-null.
     */
    private UnitView iUnitView;
    private Context context;
    /**
     * Both ids stay 0 until showLocation runs, so a press before that passes 0 to the view.
     */
    private int textbookId = 0;
    private int unit_id = 0;

    public UnitSelectPopWindow(Context context, UnitView iUnitView) {
        super(context);
        this.context = context;
        this.iUnitView = iUnitView;
        // Inflated with a null parent, so layout params on the XML root are not applied; the popup
        // size is set explicitly below.
        root_view = LayoutInflater.from(context).inflate(R.layout.layout_unit_select_pop, null);
        setContentView(root_view);
        tv_words_total = (TextView) root_view.findViewById(R.id.tv_words_total);
        tv_unit_score_total = (TextView) root_view.findViewById(R.id.tv_unit_score_total);
        tv_unit_days_total = (TextView) root_view.findViewById(R.id.tv_unit_days_total);
        tv_unit_num = (TextView) root_view.findViewById(R.id.tv_unit_num);
        tv_recite_words = (TextView) root_view.findViewById(R.id.tv_recite_words);
        tv_do_exercise = (TextView) root_view.findViewById(R.id.tv_do_exercise);
        tv_recite_words.setOnClickListener(this);
        tv_do_exercise.setOnClickListener(this);
        tv_words_num = (TextView) root_view.findViewById(R.id.tv_words_num);
        tv_unit_score = (TextView) root_view.findViewById(R.id.tv_unit_score);
        tv_unit_days = (TextView) root_view.findViewById(R.id.tv_unit_days);
        // Fixed height of 246 dp converted to pixels; the width fills the parent.
        setHeight(AppUtils.dipToPx(246.0F));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // Every dismissal is reported to the view, including one that follows a button press.
        super.dismiss();
        iUnitView.onPopupDismissed();
    }

    public void showLocation(View parent, UnitInfoBean.UnitInfoListBean item, int textbookId) {
        // The popup appears before the request is sent, so the count fields keep their earlier
        // text until the response arrives.
        showAsDropDown(parent);
        unit_id = item.getUnitId();
        this.textbookId = textbookId;
        tv_unit_num.setText(context.getString(R.string.unit_num, item.getRank()));
        // Rank and textbook id are written to preferences before the request, so they are saved
        // even when the request fails.
        AppPrefs.getInstance().setInt(AppPrefs.KEY_UNIT_RANK, item.getRank());
        AppPrefs.getInstance().setInt(AppPrefs.KEY_TEXT_BOOK_ID, textbookId);
        // A network failure and a rejected tag code both end in the same retry toast; only a body
        // accepted by handleTagCode updates the views.
        ApiClient.enqueue(SignedRequests.buildUnitRequest(unit_id), new JsonCallback<UnitDetailBean>(UnitDetailBean.class) {
            @Override
            protected void onHttpFailure(Throwable t, int errorNo) {
                AppUtils.showToast(R.string.net_error_hold_on_retry);
            }

            @Override
            protected void onHttpSuccess(Response rawResponse, UnitDetailBean bean) {
                // Each pair shows the user's value and a slash-prefixed total, for example "12"
                // next to "/40".
                if (ResultTagCodes.handleTagCode(bean)) {
                    tv_words_num.setText(String.valueOf(bean.getMyWord()));
                    tv_words_total.setText("/" + bean.getTotalWord());
                    tv_unit_score.setText(String.valueOf(bean.getMyPoint()));
                    tv_unit_score_total.setText("/" + bean.getTotalPoint());
                    tv_unit_days.setText(String.valueOf(bean.getMyTime()));
                    tv_unit_days_total.setText("/" + bean.getTotalTime());
                }else {
                    AppUtils.showToast(R.string.net_error_hold_on_retry);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button passes the unit id stored by the last showLocation call; the exercise button
        // also passes that call's textbook id.
        switch (v.getId()) {
            case R.id.tv_recite_words:
                // Disabling the button blocks a second press while the view reacts; setBtnEnable
                // is the only method in this class that enables it again.
                tv_recite_words.setEnabled(false);
                iUnitView.onUnitSelected(unit_id);
                break;
            case R.id.tv_do_exercise:
                tv_recite_words.setEnabled(false);
                iUnitView.onExerciseSelected(unit_id, textbookId);
                break;
        }
    }

    /**
     * Re-enables the recite button after a press has disabled it; the owner calls this when it is
     * ready to take another press.
     */
    public void setBtnEnable() {
        tv_recite_words.setEnabled(true);
    }

    /**
     * Starts the given activity from the popup's context, with no extras.
     */
    private void goActivity(Class<?> pClass) {
        Intent intent = new Intent(context, pClass);
        context.startActivity(intent);
    }
}
