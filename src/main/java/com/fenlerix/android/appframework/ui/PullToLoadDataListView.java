/*
 * A list view with a pull-down header that starts a refresh and a clickable footer that asks for
 * the next page. onTouchEvent tracks the finger from ACTION_DOWN: while the first row is showing,
 * half the downward travel becomes the header's top padding, and releasing past the threshold sets
 * refreshing and calls the drop-down listener. The caller must end each refresh with
 * onDropDownComplete and report paging through setHasMore. Header and footer are added as
 * non-selectable, so item clicks never reach them.
 */
package com.fenlerix.android.appframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerix.android.utils.DensityUtil;

/**
 * 下拉刷新、点击底部查看更多的列表。头部在位置 0，在列表顶部下拉超过阈值后松手即刷新；
 * 底部“查看更多数据”点击加载下一页。头部和底部都不会触发 onItemClick。
 */
public class PullToLoadDataListView extends ListView implements View.OnClickListener {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private int threshold;// 下拉超过这个距离松手才刷新
	private LinearLayout header;
	private LinearLayout headerContent;
	private TextView headerText;
	private TextView headerSecondText;
	private TextView footer;
	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;
	/**
	 * Starts true, so the footer offers more data until the caller says otherwise.
	 */
	private boolean hasMore = true;
	private boolean refreshing;
	private float downY;

	public PullToLoadDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = DensityUtil.dip2px(context, 60);
		headerText = new TextView(context);
		headerSecondText = new TextView(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.addView(headerText);
		headerContent.addView(headerSecondText);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.addView(headerContent);
		// The header starts collapsed, with its content hidden and no padding.
		closeHeader();
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, threshold / 4, 0, threshold / 4);
		footer.setOnClickListener(this);
		addFooterView(footer, null, false);
		// Sets the footer's first text from hasMore.
		onBottomComplete();
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		bottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		onBottomComplete();
	}

	/** 底部恢复正常状态 */
	public void onBottomComplete() {
		footer.setText(hasMore ? "查看更多数据" : "没有更多数据了");
	}

	/** 刷新结束：头部显示 text 后收起 */
	public void onDropDownComplete(String text) {
		refreshing = false;
		headerText.setText(text);
		openHeader(0);
		// The delayed close is skipped when a new refresh began within that second, so it cannot
		// collapse the new refresh's header.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!refreshing) {
					closeHeader();
				}
			}
		}, 1000);
	}

	/** 头部第二行，如最后更新时间 */
	public void setHeaderSecondText(String text) {
		headerSecondText.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing when there is no more data or no listener; otherwise the loading text
		// stays until the caller calls onBottomComplete or setHasMore.
		if (hasMore && bottomListener != null) {
			footer.setText("正在加载...");
			bottomListener.onClick(v);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The cast applies before the halving, so the header moves at half the finger's speed; at
		// density 2.0 the 60 dp threshold is 120 px, and a travel of 242 px gives pull 121, enough
		// to refresh, while 241 px gives 120, which is not.
		int pull = (int) (ev.getY() - downY) / 2;
		boolean atTop = getFirstVisiblePosition() == 0;
		// During a refresh every gesture is ignored here, so the header stays open until
		// onDropDownComplete clears the flag; the event still reaches ListView for scrolling.
		if (!refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (atTop && pull > 0) {
					headerText.setText(pull > threshold ? "松开立即刷新" : "下拉可以刷新");
					openHeader(pull);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (atTop && pull > threshold) {
					refreshing = true;
					headerText.setText("正在刷新...");
					openHeader(0);
					if (dropDownListener != null) {
						dropDownListener.onDropDown();
					}
				} else {
					closeHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void openHeader(int top) {
		headerContent.setVisibility(View.VISIBLE);
		header.setPadding(0, top, 0, 0);
	}

	private void closeHeader() {
		headerContent.setVisibility(View.GONE);
		header.setPadding(0, 0, 0, 0);
	}
}
