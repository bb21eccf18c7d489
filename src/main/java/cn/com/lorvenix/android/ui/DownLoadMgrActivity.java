/*
 * Screen that manages video downloads: a two-page pager holds the in-progress list at index 0 and
 * the finished list at index 1, with tab buttons and a sliding title bar kept in step with the
 * page. Page changes and tab clicks all go through setLoad or setLoading, which flip isLoad and
 * tell the matching fragment to update its text. A background thread measures the storage volume
 * holding the download directory and posts capacity labels and a usage bar back to the main
 * thread. Leaving returns to the home screen, and delete requests go through a confirmation
 * dialog.
 */
package cn.com.lorvenix.android.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.ui.Fragment.DownLoadMgrFragment;
import cn.com.lorvenix.android.ui.Fragment.DownLoadingMgrFragment;
import cn.com.lorvenix.android.ui.adapter.DownLoadViewAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.TitleBarScroller;
import cn.com.lorvenix.javacore.v11.common.Util;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

/**
 * 下载管理
 */
public class DownLoadMgrActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView btnLoad, btnLoading;
	private TitleBarScroller mTitleBarScroller;
	private View mSelectBar;
	/** true 表示当前为正在下载页 */
	private boolean isLoad = true;
	private GyViewPager viewPager;
	private DownLoadViewAdapter mDownLoadViewAdapter;
	/**
	 * Index of the current pager page, fed to the title bar scroller so its selection bar tracks
	 * the page; starts at 0.
	 */
	private int mSelect;
	private TextView sdCardInfo, sdCardProgress;

	private void changeTitle(int selected) {
		mTitleBarScroller.setSelect(selected);

	}

	private void initSdCardSize() {
		// Deferred to the first layout pass so the progress bar's parent has a measured width when
		// the result is drawn; the listener removes itself so the measurement runs once.
		sdCardInfo.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						sdCardInfo.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Storage queries run off the main thread; only the final view updates are
						// posted back through a Handler on the main looper.
						new Thread() {
							@Override
							public void run() {
								String path = DownLoadLogic.getDownDir();
								String[] paths = Util.getMediaDirectories();
								// 查找下载目录所在的存储目录
								int index;
								// Picks the first media directory that is a prefix of the download
								// path; if none matches, index ends at paths.length and the method
								// returns without touching the labels.
								for (index = 0; index < paths.length
										&& !path.startsWith(paths[index]); index++) {
								}
								if (index >= paths.length) {
									return;
								}
								long[] number = AndroidUtil
										.getSDcardSize(paths[index]);
								// Both figures are divided by 1024 twice to get megabytes; index 1
								// is used as the total and index 0 as the free space, and used
								// space is their difference.
								long temp = number[1] / 1024 / 1024;
								long no_used = number[0] / 1024 / 1024;

								final int sdCard = (int) (temp);
								final int yongrong = (int) (temp - no_used);

								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												// Example: a total of 16384 MB and 4096 MB free give
												// 12288 MB used, shown as 16.00G, 12.00G and 4.00G
												// after a further division by 1024.
												sdCardInfo.setText("总容量\n"
														+ String.format("%.2f",
																sdCard / 1024f)
														+ "G");
												((TextView) findViewById(R.id.used))
														.setText("已用："
																+ String.format(
																		"%.2f",
																		yongrong / 1024f)
																+ "G");
												((TextView) findViewById(R.id.no_used))
														.setText("可用："
																+ String.format(
																		"%.2f",
																		no_used / 1024f)
																+ "G");
												int parentWidth = ((View) sdCardProgress
														.getParent())
														.getWidth();
												// The bar width is the used share of the parent's
												// width, e.g. 12288 * 400 / 16384 = 300 pixels for a
												// 400-pixel parent; multiplying before dividing
												// keeps integer precision.
												sdCardProgress
														.setWidth(yongrong
																* parentWidth
																/ sdCard);
												FLog.e(parentWidth
														+ "==="
														+ (parentWidth
																* yongrong / sdCard));
											}
										});
							}
						}.start();
					}
				});
	}

	@Override
	protected void addInterestedThing() {
		// Subscribes to removal, info and list events from the shared download logic;
		// deleteInterestedThing drops the subscription.
		DownLoadLogic.getInstence().addListener(this, DownLoadLogic.EVENT_DOWN_REMOVE, DownLoadLogic.EVENT_DOWN_LOAD_INFO, DownLoadLogic.EVENT_DOWN_LOAD_LIST);

	}

	@Override
	protected void deleteInterestedThing() {
		DownLoadLogic.getInstence().removeListener(this);

	}

	@Override
	public void doFindView() {
		btnLoad = (TextView) findViewById(R.id.tab_load);

		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setBackgroundResource(R.drawable.editbtn);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("下载管理");

		mTitleRightButton.setOnClickListener(this);
		btnLoading = (TextView) findViewById(R.id.tab_loading);

		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);

		btnLoad.setOnClickListener(this);
		btnLoading.setOnClickListener(this);

		viewPager = (GyViewPager) findViewById(R.id.scrollview);
		sdCardInfo = (TextView) findViewById(R.id.sdcard_info);
		sdCardProgress = (TextView) findViewById(R.id.sdcard_progress);

		mSelectBar = findViewById(R.id.title_select_bar);
		mTitleBarScroller = new TitleBarScroller(getBaseContext(), mSelectBar);

		changeTitle(mSelect);

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancelAll();
	}

	@Override
	public void doInit() {
		// Relies on viewPager having been found in doFindView, so that method must run first.
		viewPager.setOnPageChangeListener(DownLoadMgrActivity.this);
		mDownLoadViewAdapter = new DownLoadViewAdapter(
				getSupportFragmentManager(), DownLoadMgrActivity.this);
		viewPager.setAdapter(mDownLoadViewAdapter);
		Bundle savedInstanceState = getIntent().getExtras();
		// Tab order fixes the indices the rest of the class casts by: 0 is DownLoadingMgrFragment
		// and 1 is DownLoadMgrFragment; the launching intent's extras go to both.
		mDownLoadViewAdapter.addTab(DownLoadingMgrFragment.class,
				savedInstanceState);
		mDownLoadViewAdapter
				.addTab(DownLoadMgrFragment.class, savedInstanceState);
		final int selectItem = getIntent().getIntExtra("selectItem", 0);
		// A positive clear_notify value is a notification id to cancel; the default 0 cancels
		// nothing.
		int mClearNotification = getIntent().getIntExtra("clear_notify", 0);
		if (mClearNotification > 0) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mClearNotification);
		}
		initSdCardSize();
		// The requested page is applied after a 100 ms delay rather than at once; selectItem
		// defaults to 0, the in-progress page.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setCurrentItem(selectItem);
			}
		}, 100);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_down_load;
	}

	/**
	 * Returns true while page 0 is current, false while page 1 is.
	 */
	public boolean getIsLoad() {
		return isLoad;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			Intent intent = new Intent(DownLoadMgrActivity.this,
					HomeActivity.class);
			// Leaving always starts HomeActivity and finishes this one, rather than returning to
			// whatever screen launched it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
		} else if (v == mTitleRightButton) {
			// Refreshes the fragment of the current page: index 0 when isLoad is true, index 1
			// otherwise.
			if (isLoad) {
				((DownLoadingMgrFragment) mDownLoadViewAdapter.getItem(0))
						.onRefresh();
			} else {
				((DownLoadMgrFragment) mDownLoadViewAdapter.getItem(1))
						.onRefresh();
			}
		} else if (v == btnLoad) {
			// Shows the finished list at index 1; if the page actually changes, onPageSelected
			// also calls setLoad.
			viewPager.setCurrentItem(1);
			setLoad();
		} else if (v == btnLoading) {
			setLoading();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DownLoadMgrActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
			// Consumes the back key so the same home-screen route as the title button runs; other
			// keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] argv) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int mClearNotification = intent.getIntExtra("clear_notify", 0);
		if (mClearNotification > 0) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mClearNotification);
		}
		int selectItem = intent.getIntExtra("selectItem", 0);
		// A reused instance honours fresh clear_notify and selectItem extras; unlike doInit, the
		// page switch here is immediate.
		viewPager.setCurrentItem(selectItem);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int selected) {
		// Any page other than 1 is treated as the in-progress page.
		if (selected == 1) {
			setLoad();
		} else {
			setLoading();
		}
		mSelect = selected;
		changeTitle(mSelect);
	}

	public void setLoad() {
		// isLoad false marks the finished page, index 1, as current.
		isLoad = false;
		((DownLoadMgrFragment) mDownLoadViewAdapter.getItem(1)).setText();

	}

	public void setLoading() {
		isLoad = true;
		// Also moves the pager to index 0, so the btnLoading tab needs no separate page change.
		viewPager.setCurrentItem(0);
		((DownLoadingMgrFragment) mDownLoadViewAdapter.getItem(0)).setText();

	}

	/** 删除对话框 */
	public void showDeleteDialog(final DownLoadInfo down) {
		// Cancel only dismisses; confirm dismisses, shows a progress dialog and then asks the
		// download logic to remove the entry.
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
				showProgressDialog("正在删除...");
				DownLoadLogic.getInstence().removeDown(down);
			}
		});
		gyDlg.setInfo("确定要删除该影片吗？");
		gyDlg.show();
	}
}
