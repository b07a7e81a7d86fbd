/*
 * Binds each textbook in an AllCourseBean to a fixed-size card in a two-column grid, and every
 * card uses the bean's one shared background image. A card shows a learning icon when its textbook
 * id equals the bean's current textbook id, an already-added icon when its state is non-zero, and
 * no icon otherwise. Tapping a card hands its textbook id to the listener and then redraws every
 * row, so any change the listener made to the bean shows at once.
 */
package com.kk.wordtutor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.AllCourseBean;
import com.kk.wordtutor.framework.util.CommonUtils;

public class AllCourseAdapter extends BaseAdapter{
	private Context context;
	private AllCourseBean courseBean;
	private OnCourseClickListener listener;

	/**
	 * Zero, so the row count equals the course list size and every position in getView maps
	 * straight to a list entry.
	 */
	private static final int EXTRA_ITEMS = 0;

	public AllCourseAdapter(Context context, AllCourseBean courseBean, OnCourseClickListener listener) {
		this.context = context;
		this.courseBean = courseBean;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null bean or list yields zero rows, so getView is never asked to index into missing
		// data.
		if (courseBean != null && courseBean.getCourseInfoList() != null) {
			return courseBean.getCourseInfoList().size() + EXTRA_ITEMS;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		// Rows read their data from the bean by position, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CourseViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.word_course_edit_item, viewGroup, false);
			holder = new CourseViewHolder();
			holder.bgImage = (ImageView) view.findViewById(R.id.img_bg);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
			holder.learningIcon = (ImageView) view.findViewById(R.id.img_learning);
			holder.versionText = (TextView) view.findViewById(R.id.tv_version);
			holder.gradeText = (TextView) view.findViewById(R.id.tv_garde);
			holder.wordsNumText = (TextView) view.findViewById(R.id.tv_words_num);
			view.setTag(holder);
		} else {
			holder = (CourseViewHolder) view.getTag();
		}

		ViewGroup.LayoutParams itemParams = view.getLayoutParams();
		// One card's width is the screen width minus three 10dp gaps (both edges and the middle),
		// split over two columns. At 1080px and density 3 the gap is 30px, so (1080 - 90) / 2 =
		// 495px.
		int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(10.0F) * (2 + 1)) / 2;
		itemParams.width = itemWidth;
		// Keeps the 165:211 card shape, and density cancels in the ratio. With width 495 and
		// density 3: 495 * (633 / 495.0) = 633px, with the cast truncating any fraction.
		itemParams.height = (int) (itemWidth * ((double) CommonUtils.dpToPx(211.0F) / CommonUtils.dpToPx(165.0F)));
		view.setLayoutParams(itemParams);

		holder.contentLayout.setVisibility(View.VISIBLE);
		final AllCourseBean.CourseInfoListBean courseInfo = courseBean.getCourseInfoList().get(i);
		Glide.with(context)
				.load(courseBean.getBgImg())
				.asBitmap()
				.into(holder.bgImage);
		// The learning check comes first, so the current textbook shows the learning icon even
		// when its state is non-zero.
		if (courseInfo.getTextbookId() == courseBean.getTextbookId()) {
			holder.learningIcon.setVisibility(View.VISIBLE);
			holder.learningIcon.setImageResource(R.drawable.word_course_learing);
		} else {
			if (courseInfo.getState() == 0) {
				holder.learningIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.learningIcon.setVisibility(View.VISIBLE);
				holder.learningIcon.setImageResource(R.drawable.word_course_already_added);
			}
		}
		holder.gradeText.setText(courseInfo.getTextbookName());
		holder.versionText.setText(courseInfo.getTextbookType());
		holder.wordsNumText.setText(courseInfo.getWords() + context.getString(R.string.word_num));
		// The listener is set again on every bind so a recycled view captures this row's course
		// and not the one it showed before. The listener must be non-null.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCourseClick(courseInfo.getTextbookId());
				notifyDataSetChanged();
			}
		});
		return view;
	}


	/**
	 * Holds the child views found once at inflate time, so rebinding a recycled row skips
	 * findViewById.
	 */
	class CourseViewHolder {
		public ImageView bgImage;
		public LinearLayout contentLayout;
		public ImageView learningIcon;
		public TextView versionText;
		public TextView gradeText;
		public TextView wordsNumText;
	}

	public interface OnCourseClickListener {
		void onCourseClick(int textbookId);
	}
}
