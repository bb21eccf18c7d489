/*
 * Shows the movie logic's photo list as a swipeable full-screen pager, starting on the index
 * passed in the intent. The field select tracks the current page: it is seeded from the intent,
 * and onPageSelected updates it together with the "n/total" counter. The save button reads the
 * bitmap from the fragment at select and writes it to storage. showAndHiddeToobar slides the
 * toolbar in or out, and the animation listeners control its visibility.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.BigImageFragment;
import cn.com.lorvenix.android.ui.adapter.BigImageFragmentAdapter;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.player.R;

import java.util.Date;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private BigImageFragmentAdapter mBigAdapter;

	private Button mCancel;
	
	private Button mSave;
	
	private TextView count;

	private ViewPager mViewPager;
	
	private View toolBar;

	private Animation inAn;

	private Animation outAn;

	/**
	 * Zero-based index of the current page, shared by the counter, the save action and the first
	 * layout pass.
	 */
	int select = 0;

	@Override
	public void doFindView() {
		count = (TextView) findViewById(R.id.count);

		toolBar = findViewById(R.id.tool_bar);
		
		mCancel = (Button) findViewById(R.id.cancel);
		mCancel.setOnClickListener(this);
		
		mSave = (Button) findViewById(R.id.save);
		mSave.setOnClickListener(this);

		// The start index is read from an int extra named "url", defaulting to 0 when absent or
		// when there is no intent.
		select = getIntent() != null ? getIntent().getIntExtra("url", 0) : 0;

		mViewPager = (ViewPager) findViewById(R.id.scrollview);
		mBigAdapter = new BigImageFragmentAdapter(getSupportFragmentManager(),
				this);
		mBigAdapter.setList(LogicMgr.getMovieListLogic().photolist);
		mViewPager.setAdapter(mBigAdapter);
		mViewPager.setOnPageChangeListener(this);
		// setCurrentItem waits for the first layout pass, and the listener removes itself so the
		// jump happens only once.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						mViewPager.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mViewPager.setCurrentItem(select);
					}
				});

		inAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_up);
		outAn = AnimationUtils.loadAnimation(this, R.anim.info_frame_down);
		// Only the slide-in animation hides the toolbar when it ends; the slide-out case makes the
		// toolbar visible at once in showAndHiddeToobar.
		inAn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toolBar.setVisibility(View.GONE);
			}
		});

		// The counter is one-based: select 2 with 5 photos gives "3/5". The local count shadows
		// the field, hence this.count below.
		int selects = select + 1;
		int count = mBigAdapter.getCount();

		this.count.setText(selects + "/" + count);
	}

	@Override
	public void doInit() {
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_image;
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v == mSave ){
			// The current time in milliseconds becomes the file name, so each save gets a new
			// name.
			long filename = new Date().getTime();
			Fragment f  =  mBigAdapter.getItem(select);
			// The cast requires every adapter item to be a BigImageFragment; with a null bitmap,
			// nothing is saved and no toast appears.
			Bitmap b = ((BigImageFragment)f).getBitmap();
			if( b != null ){
				// Return codes map to toasts: 1 saved, 0 failed, 2 no SD card; any other value
				// shows nothing.
				int ret= AndroidFileUtils.saveTrendsImage(b, ""+filename);
				if( ret == 1 ){
					toast("已保存到sdcard/DCIM/Camera/"+filename+".png");
				}else if( ret ==0 ){
					toast("保存失败");
				}else if( ret ==2 ){
					toast("请安装sdCard");
				}
			}
		}else if (v == mCancel) {
			this.finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object logic, int event, Object[] params) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int select) {
		// The parameter shadows the field, so the field needs this. to be updated.
		this.select = select;
		int selects = this.select + 1;
		int count = mBigAdapter.getCount();
		this.count.setText(selects + "/" + count);
	}

	/**
	 * A visible toolbar plays the slide-in animation, whose end hides it. Otherwise the toolbar
	 * plays slide-out and is made visible immediately. setFillAfter keeps each animation's final
	 * position after it ends.
	 */
	public void showAndHiddeToobar() {
		if (toolBar.getVisibility() == View.VISIBLE) {
			inAn.setFillAfter(true);
			toolBar.startAnimation(inAn);
		} else {
			outAn.setFillAfter(true);
			toolBar.startAnimation(outAn);
			toolBar.setVisibility(View.VISIBLE);
		}
	}
}
