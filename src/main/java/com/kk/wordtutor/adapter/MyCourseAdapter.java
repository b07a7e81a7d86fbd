/*
 * Shows the user's own courses as two-column grid cards and always appends one extra "+" card that
 * opens CourseEditActivity. The adapter keeps its own MyCourseBean, and updateCourses refills it
 * in place. selectedTextbookId tracks which course shows the learning icon. It is picked while
 * rows are bound, and it changes only after updateCourses clears it. Tapping a course other than
 * the selected one goes to onCourseSelected, and the adapter itself leaves the selection alone.
 * Tapping "+" starts the edit screen and then calls onAddCourseClick.
 */
package com.kk.wordtutor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.MyCourseBean;
import com.kk.wordtutor.framework.util.CommonUtils;
import com.kk.wordtutor.ui.activity.CourseEditActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyCourseAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The shown code never replaces this bean, so updateCourses can clear and refill its list in
	 * place.
	 */
	private MyCourseBean courseBean = new MyCourseBean();
	private OnMyCourseActionListener listener;
	/**
	 * Zero means no selection yet, so a course whose textbook id is 0 can never be marked
	 * selected.
	 */
	private int selectedTextbookId = 0;

	/**
	 * One extra row, always last, for the "+" card.
	 */
	private static final int EXTRA_ITEMS = 1;

	private static final Logger LOG = LoggerFactory.getLogger("MyCourseAdapter");

	public MyCourseAdapter(Context context, OnMyCourseActionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Replaces the contents of the adapter's own bean rather than its reference. The incoming
	 * bean's list must be non-null for addAll. The selection is cleared, so binding takes it from
	 * the new learning states.
	 */
	public void updateCourses(MyCourseBean courseBean) {
		selectedTextbookId = 0;
		this.courseBean.setBgImg(courseBean.getBgImg());
		this.courseBean.getCourseInfoList().clear();
		this.courseBean.getCourseInfoList().addAll(courseBean.getCourseInfoList());
		// Rebinding after the selection was cleared lets binding pick the selection from the new
		// states.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (courseBean != null && courseBean.getCourseInfoList() != null) {
			return courseBean.getCourseInfoList().size() + EXTRA_ITEMS;
		} else {
			// With no list the grid still shows a single row, the "+" card.
			return 1;
		}
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MyCourseViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.word_my_course_item, viewGroup, false);
			holder = new MyCourseViewHolder();
			holder.bgImage = (ImageView) view.findViewById(R.id.img_bg);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
			holder.learningIcon = (ImageView) view.findViewById(R.id.img_learning);
			holder.versionText = (TextView) view.findViewById(R.id.tv_version);
			holder.gradeText = (TextView) view.findViewById(R.id.tv_garde);
			holder.wordsNumText = (TextView) view.findViewById(R.id.tv_words_num);
			view.setTag(holder);
		} else {
			holder = (MyCourseViewHolder) view.getTag();
		}

		ViewGroup.LayoutParams itemParams = view.getLayoutParams();
		int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(10.0F) * (2 + 1)) / 2;
		itemParams.width = itemWidth;
		itemParams.height = (int) (itemWidth * ((double) CommonUtils.dpToPx(211.0F) / CommonUtils.dpToPx(165.0F)));
		view.setLayoutParams(itemParams);
		// Logs each bind position at debug level.
		LOG.debug("position = " + i);
		// getCount is at least 1, so the last position is always the "+" card. With three courses
		// the count is 4 and position 3 is "+".
		if (i == getCount() - 1) {
			// "+" item
			holder.contentLayout.setVisibility(View.GONE);
			// Loading into the recycled image view replaces any course background it showed
			// before.
			Glide.with(context)
					.load(R.drawable.word_my_course_add_bg)
					.into(holder.bgImage);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The edit screen is started before the listener is told.
					Intent i = new Intent(context, CourseEditActivity.class);
					context.startActivity(i);
					listener.onAddCourseClick();
				}
			});
		} else {
			// Restores content that was hidden when this recycled view last served as the "+"
			// card.
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Safe to index because every position except the last is below the list size.
			final MyCourseBean.CourseInfoListBean courseInfo = courseBean.getCourseInfoList().get(i);
			Glide.with(context)
					.load(courseBean.getBgImg())
					.asBitmap()
					.into(holder.bgImage);

			// Until updateCourses clears it, the selection stays. After that, the first course with
			// a non-zero state that gets bound becomes the selection, so bind order decides it.
			if (selectedTextbookId != 0) {
				if (selectedTextbookId == courseInfo.getTextbookId()) {
					holder.learningIcon.setVisibility(View.VISIBLE);
				} else {
					holder.learningIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				if (courseInfo.getState() == 0) {
					holder.learningIcon.setVisibility(View.INVISIBLE);
				} else {
					// The selection is stored while binding. With states [0, 1, 1] bound in order,
					// course 0 stays hidden, course 1 becomes the selection, and course 2 then
					// shows no icon because the selection is already set.
					selectedTextbookId = courseInfo.getTextbookId();
					holder.learningIcon.setVisibility(View.VISIBLE);
				}
			}
			holder.gradeText.setText(courseInfo.getTextbookName());
			holder.versionText.setText(courseInfo.getTextbookType());
			holder.wordsNumText.setText(courseInfo.getWords() + context.getString(R.string.word_num));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps on the course that is already selected are ignored. The adapter does
					// not redraw or change the selection itself.
					if (courseInfo.getTextbookId() != selectedTextbookId) {
						listener.onCourseSelected(courseInfo);
					}
				}
			});
		}
		return view;
	}

	/**
	 * Holds the child views found at inflate time for reuse on rebinding.
	 */
	class MyCourseViewHolder {
		public ImageView bgImage;
		public LinearLayout contentLayout;
		public ImageView learningIcon;
		public TextView versionText;
		public TextView gradeText;
		public TextView wordsNumText;
	}

	public interface OnMyCourseActionListener {
		void onCourseSelected(MyCourseBean.CourseInfoListBean courseInfo);
		void onAddCourseClick();
	}
}
