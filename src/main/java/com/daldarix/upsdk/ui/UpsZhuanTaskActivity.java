/*
 * Hosts a two-page ViewPager of ZhuanTaskFragment instances, normal and extended, with a
 * half-width indicator line under the tabs that follows swipes. onCreate starts a FIFO
 * ThreadPoolManager and a PointTask built on it, and tells the DOW SDK the wall has launched.
 * onDestroy reports the exit and stops the pool. The Intent extras "title" and "current" choose
 * the header text and the starting tab.
 */
package com.daldarix.upsdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dow.android.DOW;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.pool.PointTask;
import com.daldarix.upsdk.net.pool.PointTaskList;
import com.daldarix.upsdk.net.pool.ThreadPoolManager;
import com.daldarix.upsdk.ui.fragment.FragmentAdapter;
import com.daldarix.upsdk.ui.fragment.ZhuanTaskFragment;
import com.daldarix.upsdk.utils.common.TextStringUtils;

import java.util.ArrayList;
import java.util.List;

public class UpsZhuanTaskActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Last selected page, 0 or 1; onPageScrolled uses it to pick which formula places the
	 * indicator.
	 */
	private int currentIndex;// 当前页卡编号
	/**
	 * Screen width in pixels, set by initTabLineWidth; the indicator is half of this wide and
	 * moves between margin 0 and half of it.
	 */
	private int screenWidth;// 屏幕宽度
	private ImageView mTabLineIv;
	private TextView mTabNormalTv, mTabExtendTv;
	private ViewPager mViewPagerMenu;
	private FragmentAdapter mFragmentAdapter;
	private ZhuanTaskFragment mTaskNormalFragment = new ZhuanTaskFragment();
	private ZhuanTaskFragment mTaskExtendFragment = new ZhuanTaskFragment();
	private List<ZhuanTaskFragment> mFragmentList = new ArrayList<ZhuanTaskFragment>();
	private ThreadPoolManager mThreadPoolManager;
	private PointTask mPointTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ups_activity_zhuan_task);
		DOW.getInstance(this).onAOWLaunch();
		// The pool is created and started first because PointTaskList is built on it.
		mThreadPoolManager = new ThreadPoolManager(ThreadPoolManager.TYPE_FIFO, 5);
		mThreadPoolManager.start();
		if (mPointTask == null) {
			PointTaskList mPointTaskList = new PointTaskList(mThreadPoolManager);
			mPointTask = new PointTask(mPointTaskList, this);
			mPointTask.start();
		}
		TextView mTvHeadTitle = (TextView) findViewById(R.id.ups_tv_head_title);
		String title = getIntent().getStringExtra("title");
		if (!TextStringUtils.isEmpty(title)) {
			mTvHeadTitle.setText(title);
		} else {
			mTvHeadTitle.setText(getString(R.string.ups_title_task_list));
		}
		findViewById(R.id.ups_tv_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTabNormalTv = (TextView) findViewById(R.id.tv_ups_ztm_normal);
		mTabExtendTv = (TextView) findViewById(R.id.tv_ups_ztm_extend);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
		mViewPagerMenu = (ViewPager) findViewById(R.id.id_page_vp);
		Bundle bundle = new Bundle();
		// The normal tab comes first and the extended tab second; their order in the list fixes
		// pager positions 0 and 1.
		bundle.putInt(ZhuanTaskFragment.ARG_TASK_TYPE, ZhuanTaskFragment.TASK_TYPE_NORMAL);
		mTaskNormalFragment.setArguments(bundle);
		mFragmentList.add(mTaskNormalFragment);
		Bundle bundle1 = new Bundle();
		bundle1.putInt(ZhuanTaskFragment.ARG_TASK_TYPE, ZhuanTaskFragment.TASK_TYPE_EXTEND);
		mTaskExtendFragment.setArguments(bundle1);
		mFragmentList.add(mTaskExtendFragment);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mViewPagerMenu.setAdapter(mFragmentAdapter);
		mViewPagerMenu.setOnPageChangeListener(this);
		findViewById(R.id.ll_ups_ztm_normal).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPagerMenu.setCurrentItem(0);
					}
				});
		findViewById(R.id.ll_ups_ztm_extend).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPagerMenu.setCurrentItem(1);
					}
				});
		// Must run before the indicator is placed below, since screenWidth is 0 until then.
		initTabLineWidth();
		int current = getIntent().getIntExtra("current", 0);
		// Called directly so the starting tab is coloured and the pager moved; a value other than
		// 0 or 1 colours no tab.
		onPageSelected(current);
		// The indicator is put on the right half directly; for example a width of 1080 gives a
		// margin of 540.
		if (current != 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
					.getLayoutParams();
			lp.leftMargin = screenWidth / 2;
			mTabLineIv.setLayoutParams(lp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DOW.getInstance(this).onResume(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Position is the left page of the current swipe, which can only be 0 with two pages. Starting
	 * from tab 0, margin = offset × w/2, so with w = 1080 and offset 0.5 it is 270. Starting from
	 * tab 1, margin = −(1 − offset) × 540 + 540, which also gives 270 at offset 0.5, so the line
	 * moves continuously in both directions.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		if (currentIndex == 0 && position == 0) {
			lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
					* (screenWidth / 2));
		} else if (currentIndex == 1 && position == 0) {
			lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
					* (screenWidth / 2));
		}
		mTabLineIv.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		resetTextView();
		switch (position) {
		case 0:
			mTabNormalTv.setTextColor(getResources().getColor(
					R.color.ups_main_bg_color));
			findViewById(R.id.ll_ups_ztm_normal).setSelected(true);
			findViewById(R.id.ll_ups_ztm_extend).setSelected(false);
			break;
		case 1:
			mTabExtendTv.setTextColor(getResources().getColor(
					R.color.ups_main_bg_color));
			findViewById(R.id.ll_ups_ztm_normal).setSelected(false);
			findViewById(R.id.ll_ups_ztm_extend).setSelected(true);
			break;
		}
		currentIndex = position;
		mViewPagerMenu.setCurrentItem(position);
	}

	private void initTabLineWidth() {
		// Width is read from the default display's metrics, and the indicator is made half of
		// that.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
	}

	/* 将所有tab颜色置黑 */
	private void resetTextView() {
		mTabNormalTv.setTextColor(Color.BLACK);
		mTabExtendTv.setTextColor(Color.BLACK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pool only if onCreate got far enough to create it.
		DOW.getInstance(this).onAOWExit();
		if (mThreadPoolManager!=null) {
			mThreadPoolManager.stop();
		}
	}
}
