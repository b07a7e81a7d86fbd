/*
 * Callbacks for the unit screen. UnitPresenter calls the show and failure pairs for unit info,
 * recital words and exercises; the remaining methods carry the screen's own selections.
 * onExerciseSelected takes the two ids that loadExercises needs.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.UnitInfoBean;

public interface UnitView {

    void onUnitSelected(int unitId);

    void showUnitInfo(UnitInfoBean unitInfoBean);

    void onPopupDismissed();

    void showUnitInfoItem(UnitInfoBean.UnitInfoListBean unitInfoList);

    void onUnitFailed();

    void onExerciseSelected(int unitId, int textbookId);


    void showReciteWords(ReciteWordBean reciteWordBean);

    void onReciteWordsFailed();

    void showExercise(ExerciseBean exerciseBean);

    void onExerciseFailed();
}
