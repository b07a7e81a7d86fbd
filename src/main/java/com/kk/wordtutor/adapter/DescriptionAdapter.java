/*
 * Lists the example sentences for one word. Each row shows a title chosen by case type, the
 * sentence with the keyword tinted, a voice icon, and a Chinese translation under a tappable
 * cover. All rows share one MediaPlayer: any voice tap stops and resets it before loading that
 * row's file from the app audio directory, so only one clip plays at a time. The case list is
 * copied into the adapter's own list at construction, so later adds or removes on the caller's
 * list do not change the rows. Owners call stopPlayback to silence audio.
 */
package com.kk.wordtutor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.util.CommonUtils;
import com.kk.wordtutor.framework.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DescriptionAdapter extends BaseAdapter{
	private Context context;
	private List<ExerciseBean.PractiseInfoListBean.CaseInfoListBean> caseList = new ArrayList<>();
	private MediaPlayer player;
	private String keyword;

	private static final int TYPE_TEACHING = 0;
	private static final int TYPE_OTHER = 1;

	public DescriptionAdapter(Context context, String keyword, List<ExerciseBean.PractiseInfoListBean.CaseInfoListBean> caseList) {
		this.context = context;
		this.keyword = keyword;
		// Copies the elements into the adapter's own list. A null argument throws here.
		this.caseList.addAll(caseList);
		player = new MediaPlayer();
		player.reset();
	}

	@Override
	public int getCount() {
		return caseList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Case type 0 is treated as teaching material; any other value falls into the second type.
		if (caseList.get(position).getCaseType() == 0) {
			return TYPE_TEACHING;
		} else {
			return TYPE_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return. Both types inflate the same
		// layout, so they only keep recycling within each kind.
		return 2;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DescriptionViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.word_description_item, viewGroup, false);
			holder = new DescriptionViewHolder();
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.sentence = (TextView) view.findViewById(R.id.tv_sentence);
			holder.voiceIcon = (ImageView) view.findViewById(R.id.img_voice);
			holder.chineseText = (TextView) view.findViewById(R.id.tv_chinese);
			holder.showText = (TextView) view.findViewById(R.id.tv_show);
			view.setTag(holder);
		} else {
			holder = (DescriptionViewHolder) view.getTag();
		}

		final ExerciseBean.PractiseInfoListBean.CaseInfoListBean caseInfo = caseList.get(i);
		if (caseInfo.getCaseType() == 0) {
			holder.title.setText(context.getString(R.string.teaching_material));
		} else {
			holder.title.setText(context.getString(R.string.other_useful));
		}
		holder.sentence.setText(highlightKeyword(caseInfo.getKey(), keyword));
		holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stop then reset brings the player back to idle, which setDataSource requires;
				// loading a new source into a player that is already prepared throws
				// IllegalStateException.
				player.stop();
				player.reset();
				try {
					// The path is the audio directory joined with the file name taken from the
					// pronounce value. prepare runs synchronously on the click thread. On an
					// IOException the trace is printed and the player stays unstarted.
					player.setDataSource(CommonUtils.getAudioPath(context) + FileUtils.getFileName(caseInfo.getPronounce()));
					player.prepare();
					player.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		holder.chineseText.setText(caseInfo.getChinese());
		// A recycled row may come with its cover removed, so each bind starts covered.
		holder.showText.setVisibility(View.VISIBLE);
		// Gives the cover the same declared layout height as the translation so it hides it fully.
		// This copies the layout parameter, not a measured height.
		ViewGroup.LayoutParams contentParams = holder.chineseText.getLayoutParams();
		ViewGroup.LayoutParams textParams = holder.showText.getLayoutParams();
		textParams.height = contentParams.height;
		holder.showText.setLayoutParams(textParams);

		// A final copy lets the click listeners below reach this row's views.
		final DescriptionViewHolder finalHolder = holder;
		holder.showText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// GONE removes the cover from the layout to reveal the translation, and a tap on
				// the translation brings the cover back.
				finalHolder.showText.setVisibility(View.GONE);
			}
		});

		holder.chineseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalHolder.showText.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	private SpannableStringBuilder highlightKeyword(String source, String part) {
		// Matching ignores case by upper-casing both strings, and only the first match is tinted.
		// For source "Apple pie" and part "apple", start is 0 and the span covers 0 to 5. Null
		// source or part throws.
		int start = source.toUpperCase().indexOf(part.toUpperCase());
		SpannableStringBuilder builder = new SpannableStringBuilder(source);
		if (start >= 0) {
			ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#00bbb7"));
			// INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the color, but not
			// text inserted at its end.
			builder.setSpan(highlightSpan, start, start + part.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	class DescriptionViewHolder {
		public TextView title;
		public TextView sentence;
		public ImageView voiceIcon;
		public TextView chineseText;
		public TextView showText;
	}

	/**
	 * Leaves the player idle but not released, so later voice taps can still use it.
	 */
	public void stopPlayback() {
		player.stop();
		player.reset();
	}
}
