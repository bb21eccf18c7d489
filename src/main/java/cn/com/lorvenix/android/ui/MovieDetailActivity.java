package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.ActorLogic;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.logic.MovieResourceLogic;
import cn.com.lorvenix.android.ui.adapter.MabeLikeAdapter;
import cn.com.lorvenix.android.ui.adapter.MovieResourceAdapter;
import cn.com.lorvenix.android.ui.dialogs.DownloadDialog;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshScrollView;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DatabaseUtil;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * Handles clicks for its own views, the warning-dialog callbacks for the two install prompts, and
 * an item-click hook. doInit and initMvoie write to views looked up in doFindView, so doFindView
 * must have run before them.
 */
public class MovieDetailActivity extends BaseActivity implements
		View.OnClickListener, LorveNixDialogInterface.WarningDialogListener,
		AdapterView.OnItemClickListener {

	private TextView dirctor;
	private View movieDetailsView;
	private TextView movieInfo;
	private ImageView movieImage;
	private TextView timeLong;

	private ScrollView contantScroll;
	private View mLoading;
	private TextView mError;
	private LinearLayout mMoviePic;

	/**
	 * Mirrors whether the current film is in the collection. It decides whether the right title
	 * button deletes or saves, and is updated both on click and by the collect result events.
	 */
	private boolean isColletion = false;
	/**
	 * True while the introduction shows every line; setMoreMovieInfo flips it.
	 */
	private boolean isExpansion = false;
	private boolean isLoadUrl = false;
	private View mInfoState;

	/**
	 * Holds the last non-empty source list from a successful link event; an empty result leaves it
	 * unchanged.
	 */
	private ArrayList<MovieResourceInfo> listUrlAll = null;

	private ImageView playRes;
	private TextView playtimes;

	private TextView starring;
	private TextView area;

	private TextView score;
	private LayoutInflater mInflater;
	private LinearLayout movieUrl;
	private MabeLikeAdapter mGalleryAdapter;
	private TextView likeMovieError;
	private View likeMovieLoading;
	private LinearLayout mPhotos;
	private LinearLayout mActors;
	/**
	 * Shared by initActor and initPhoto, and each replaces it with a new five-slot array. After
	 * both have run it holds whichever strip was built last.
	 */
	private ImageView[] imageviews;
	/**
	 * Set only from the "isOffLine" extra. When true, both back paths open HomeActivity before
	 * finishing instead of only finishing.
	 */
	private boolean isOffLine = false;

	/**
	 * A non-null "Load" extra makes doInit fetch the full film before filling the page; it is set
	 * to null once that film arrives.
	 */
	String load;
	private TextView mainPlayer;
	/**
	 * Starts as the partial film from getMovie and is replaced by the fetched FilmInfo on the
	 * single-info success event. Every request and every id check reads its id.
	 */
	private FilmInfo movie;

	/**
	 * Given to the source adapter. The tapped view's tag is cast to MovieResourceInfo, so each row
	 * must carry its source as tag. A tap selects that source and collapses the list.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MovieResourceInfo info = (MovieResourceInfo) v.getTag();
			setSelectRes(info, "");
			movieUrl.setVisibility(View.GONE);
		}
	};

	/**
	 * Pull-to-refresh wrapper. Its inner ScrollView hosts movieDetailsView and is also kept as
	 * contantScroll.
	 */
	private PullToRefreshScrollView scrollView;

	/**
	 * Overlay used only by the download fly-out animation; it is emptied and hidden when that
	 * animation ends.
	 */
	private RelativeLayout popLayer;

	private TextView play;

	private TextView download;

	/**
	 * The source that play and download act on. It is null when no source exists, and then both
	 * click branches do nothing.
	 */
	private MovieResourceInfo selectRes;

	/**
	 * The "movietype" extra, passed to the link and similar-films requests. Inside initMvoie a
	 * local named type hides this field after its declaration, which is why the last link request
	 * there writes this.type.
	 */
	private String type;

	/**
	 * Base address for the web player; toPlayerPage appends a flv or swf source's url to it on
	 * newer SDKs.
	 */
	private String mPlayUrl = "http://" + SysConstants.HOST + "/vedio/mplayer/";

	/**
	 * Used both as dialog ids for onCreateDialog and as tags echoed back to onWarningDialogOK, so
	 * the two values must stay distinct.
	 */
	private static final int DOWN_QVOD = 1;

	private static final int DOWN_BDVIDEO = 2;

	@Override
	protected void addInterestedThing() {
		// Only event codes listed here reach onLogicEventUI, so any code that gets a branch there
		// must also be added to these lists.
		LogicMgr.getDownLoadLinkLogic().addListener(this, MovieResourceLogic.EVENT_DOWN_LINK_NO_NET, MovieResourceLogic.EVENT_DOWN_LINK_SUCCESS, MovieResourceLogic.EVENT_DOWN_LINK_ERROR);
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_MOVIE_SINGLE_INFO_SUCCESS, MovieListLogic.EVENT_MOVIE_SINGLE_INFO_ERROR, MovieListLogic.EVENT_I_LIKE_MOVIE_LIST_SUCCESS, MovieListLogic.EVENT_STAGE_PHOTO_SUCCESS, MovieListLogic.EVENT_STAGE_PHOTO_ERROR,
				MovieListLogic.EVENT_I_LIKE_MOVIE_LIST_ERROR, MovieListLogic.EVENT_DEL_COLLECT_MOVIE_SUCCESS, MovieListLogic.EVENT_SAVE_COLLECT_MOVIE_SUCCESS);
		LogicMgr.getActorLogic().addListener(this, ActorLogic.EVENT_GET_ACTOR_LIST_SUCCESS, ActorLogic.EVENT_GET_ACTOR_LIST_ERROR, ActorLogic.EVENT_GET_ACTOR_LIST_NO_NET, ActorLogic.EVENT_GET_ACTOR_LIST_NO_VALUE);

	}

	@Override
	protected void deleteInterestedThing() {
		// Counterpart of addInterestedThing: one removal per logic object drops every event this
		// activity registered for.
		LogicMgr.getDownLoadLinkLogic().removeListener(this);
		LogicMgr.getMovieListLogic().removeListener(this);
		LogicMgr.getActorLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		type = getIntent().getStringExtra("movietype");

		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_layout);
		// The detail layout is inflated on its own and put inside the pull-to-refresh ScrollView.
		// Lookups on movieDetailsView find the detail fields; title bar, stills, actors, play and
		// download are found on the activity's content view.
		movieDetailsView = inflater
				.inflate(R.layout.activity_movie_detail, null);
		ScrollView pullView = scrollView.getRefreshableView();
		pullView.addView(movieDetailsView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Pulling re-requests sources and similar films for the current id with the same arguments
		// initMvoie uses. It does not refetch the film itself; the onRefresh override does that.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				LogicMgr.getDownLoadLinkLogic().getLinkList(movie.getmId(),
						type);
				LogicMgr.getMovieListLogic().getLikeMovieList(
						6, movie.getmId(), "", type);

			}
		});
		// Same inner ScrollView as pullView; a tap on the title scrolls it back to the top.
		contantScroll = scrollView.getRefreshableView();
		movieImage = (ImageView) movieDetailsView
				.findViewById(R.id.home_list_item);
		starring = (TextView) movieDetailsView.findViewById(R.id.text_comment);
		area = (TextView) movieDetailsView.findViewById(R.id.text_area);
		playRes = (ImageView) movieDetailsView.findViewById(R.id.img_res);
		playtimes = (TextView) movieDetailsView.findViewById(R.id.text_res);
		score = (TextView) movieDetailsView.findViewById(R.id.text_score);
		mainPlayer = (TextView) movieDetailsView
				.findViewById(R.id.main_player);
		dirctor = (TextView) movieDetailsView.findViewById(R.id.director);
		movieInfo = (TextView) movieDetailsView.findViewById(R.id.movie_info);
		movieUrl = (LinearLayout) movieDetailsView.findViewById(R.id.movie_url);

		mInfoState = findViewById(R.id.info_bs);
		likeMovieLoading = movieDetailsView.findViewById(R.id.like_loading);
		likeMovieError = (TextView) movieDetailsView
				.findViewById(R.id.like_error);

		timeLong = (TextView) movieDetailsView.findViewById(R.id.text_year);
		mMoviePic = (LinearLayout) movieDetailsView.findViewById(R.id.like_movie);
		// These two strips come from the activity layout, not the inflated detail view. Clicking
		// them opens the stills screen and the actor list screen.
		mPhotos = (LinearLayout) findViewById(R.id.photo);
		mActors = (LinearLayout) findViewById(R.id.actor_ll);

		mPhotos.setOnClickListener(this);
		mActors.setOnClickListener(this);

		mMoviePic = (LinearLayout) movieDetailsView.findViewById(R.id.like_movie);
		movieInfo.setOnClickListener(this);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_collention_selector);
		mTitleRightButton.setOnClickListener(this);

		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setOnClickListener(this);

		// mLoading and mError are reused placeholders inside movieUrl. mError is a single
		// TextView, and a view can have only one parent, so each handler clears movieUrl with
		// removeAllViews before adding it again.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoading = mInflater.inflate(R.layout.view_loading, null);
		mError = new TextView(this);
		mError.setGravity(Gravity.CENTER);
		mError.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mError.setPadding(0, 10, 0, 10);

		// The source list shows the loading view until a link event replaces it.
		movieUrl.removeAllViews();
		movieUrl.addView(mLoading);
		
		popLayer = (RelativeLayout) findViewById(R.id.anima_layer);
		
		play = (TextView) findViewById(R.id.play);
		play.setOnClickListener(this);
		// Play and download start disabled; setSelectRes enables them once a source is known.
		play.setEnabled(false);
		download = (TextView) findViewById(R.id.download);
		download.setOnClickListener(this);
		download.setEnabled(false);
	}

	@Override
	public void doInit() {
		// Without a "Load" extra the extras are taken as complete, and initMvoie fills the page at
		// once. Otherwise the page shows the loading layout with only the title, and the
		// single-info success event later calls initMvoie with the full film.
		movie = getMovie();
		load = getIntent().getStringExtra("Load");
		if (getIntent().getBooleanExtra("isOffLine", false))
			isOffLine = true;
		if (load == null) {
			initMvoie();
		} else {
			switchLayout(Layout.LOADING, "正在加载数据...");
			mTitleContent.setText(movie.getmTitle());
			LogicMgr.getMovieListLogic().getSingleMovieInfo(movie.getmId(),
					getIntent().getStringExtra("hot_type"));
		}
	}

	/**
	 * Error state of the similar-films row: msg is shown in place of the row, and the row and its
	 * spinner are hidden. loadingLikeMovie and normalLikeMovie set the other two states.
	 */
	public void errorLikeMovie(String msg) {
		likeMovieError.setVisibility(View.VISIBLE);
		likeMovieError.setText(msg);
		mMoviePic.setVisibility(View.GONE);
		likeMovieLoading.setVisibility(View.GONE);
	}

	/**
	 * Only a source whose getSource is "mp4" can be downloaded. null2empty turns a null source
	 * into an empty string, so a missing source counts as not downloadable.
	 */
	private boolean canDown(MovieResourceInfo info) {
		if (AndroidUtil.null2empty(info.getSource()).equals("mp4"))
			return true;
		else
			return false;
	}

	/**
	 * Builds a partial FilmInfo from intent extras; any missing extra leaves its field null. No
	 * extra is read for the area, so the area line depends on what FilmInfo holds by default.
	 */
	private FilmInfo getMovie() {
		FilmInfo movie = new FilmInfo();
		movie.setmId(getIntent().getStringExtra("movieId"));
		movie.setmTitle(getIntent().getStringExtra("movieName"));
		movie.setmFrontCover(getIntent().getStringExtra("movieImage"));
		movie.setmType(getIntent().getStringExtra("type"));
		movie.setPlaytimes(getIntent().getStringExtra("playtimes"));
		movie.setmLongTime(getIntent().getStringExtra("timelong"));
		movie.setmIntroduce(getIntent().getStringExtra("introduce"));
		movie.setmDirector(getIntent().getStringExtra("director"));
		movie.setmStarring(getIntent().getStringExtra("star"));
		movie.setmPlayTime(getIntent().getStringExtra("playtime"));
		movie.setmScore(getIntent().getStringExtra("score"));
		return movie;
	}

	/**
	 * Appends one full-width row per adapter item to movieUrl. Views are built fresh with a null
	 * convertView, so the caller must clear movieUrl first to avoid duplicate rows.
	 */
	private void getUrlView(MovieResourceAdapter adapter) {
		LinearLayout.LayoutParams e = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			MovieResourceInfo info = adapter.getItem(i);
			movieUrl.addView(v, e);
		}
	}

	/**
	 * Fills the actor strip with five equal-weight 48dp slots, one each for the first five actors.
	 * With 3 actors, all five slots show the placeholder and only the first three start a photo
	 * load. A null or empty list shows a single "no data" label instead.
	 */
	private void initActor(final ArrayList<ActorInfo> actors) {
		mActors.removeAllViews();
		imageviews = new ImageView[5];
		boolean isHasDatas = true;
		if (actors == null || actors.size() == 0)
			isHasDatas = false;

		if (!isHasDatas) {
			TextView tv = new TextView(this);
			tv.setText("没有数据");
			tv.setPadding(3, 0, 0, 0);
			tv.setCompoundDrawablePadding(AndroidUtil.dip2px(
					MovieDetailActivity.this, 10));
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_null, 0, 0, 0);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setTextSize(17);
			LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tvLp.gravity = Gravity.CENTER;
			tv.setGravity(Gravity.CENTER);
			mActors.addView(tv);
		} else {
			for (int i = 0; i < imageviews.length; i++) {
				String url = null;
				// Only the first actors.size() slots get a url; later slots keep the placeholder
				// image.
				if (actors.size() > i) {
					ActorInfo actor = actors.get(i);
					url = actor.getmPhoto();
				}

				imageviews[i] = new ImageView(MovieDetailActivity.this);
				imageviews[i].setPadding(5, 5, 5, 5);
				imageviews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						AndroidUtil.dip2px(MovieDetailActivity.this, 48),
						AndroidUtil.dip2px(MovieDetailActivity.this, 48));

				lp.weight = 1;

				imageviews[i].setLayoutParams(lp);

				if (isHasDatas)
					imageviews[i].setImageResource(R.drawable.movie_image);
				mActors.addView(imageviews[i]);

				// 开始异步从网络获取照片
				if (!TextUtils.isEmpty(url)) {
					Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
					final ImageView v = imageviews[i];
					if (bitmap == null) {
						LogicMgr.getImageLogic().getBitmap(url,
								new OnImageDownLoad() {

									@Override
									public void onImageDownLoad(String url,
											Bitmap bitmap) {
										if (bitmap == null || v == null)
											return;
										v.setImageDrawable(new BitmapDrawable(
												bitmap));
									}
								});

					} else {
						v.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		}

	}

	/**
	 * Builds five 48dp weighted slots. Slot 0 always shows the play icon and carries the tag
	 * "vedio", which onClick routes to the trailer screen. With stills, slot i gets still i's
	 * small photo as background, so slot 0's icon stays in front. With no stills, slot 0 gets the
	 * cover as background and the other slots stay blank. Example: 2 stills load into slots 0 and
	 * 1, and slots 2 to 4 keep the placeholder background.
	 */
	private void initPhoto(final ArrayList<FilmInfo.StagePhoto> photos) {
		mPhotos.removeAllViews();
		imageviews = new ImageView[5];
		boolean isHasDatas = true;
		if (photos == null || photos.size() == 0)
			isHasDatas = false;

		for (int i = 0; i < imageviews.length; i++) {
			String url = null;
			// The loop runs even when there are no stills, so the list is null-checked before it
			// is indexed.
			if (photos != null && photos.size() > i) {
				FilmInfo.StagePhoto music = photos.get(i);
				url = music.smallPhoto;
			}

			imageviews[i] = new ImageView(MovieDetailActivity.this);
			imageviews[i].setScaleType(ImageView.ScaleType.CENTER);
			if (i == 0) {
				imageviews[i].setImageResource(R.drawable.bofang);
				imageviews[i].setOnClickListener(this);
				imageviews[i].setTag("vedio");
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					AndroidUtil.dip2px(MovieDetailActivity.this, 48),
					AndroidUtil.dip2px(MovieDetailActivity.this, 48));
			
			lp.weight = 1;
			lp.setMargins(5, 5, 5, 5);

			imageviews[i].setLayoutParams(lp);

			if (isHasDatas) {
				imageviews[i]
						.setBackgroundResource(R.drawable.movie_image);
			} else {
				if (i == 0)
					url = movie.getmFrontCover();
			}
			mPhotos.addView(imageviews[i]);

			// 开始异步从网络获取照片
			if (!TextUtils.isEmpty(url)) {
				Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
				final ImageView v = imageviews[i];
				if (bitmap == null) {
					LogicMgr.getImageLogic().getBitmap(url,
							new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url,
										Bitmap bitmap) {
									if (bitmap == null || v == null)
										return;
									v.setBackgroundDrawable(new BitmapDrawable(
											bitmap));
								}
							});

				} else {
					v.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}
	}

	
	/**
	 * With a null or empty list, setSelectRes(null, message) disables both buttons and movieUrl
	 * keeps whatever the caller put there. Otherwise the rows are rebuilt, the first source is
	 * selected automatically, and the list stays collapsed until the source toggle is tapped.
	 */
	private void initUrl(ArrayList<MovieResourceInfo> urls, String message) {
		if (urls == null || urls.size() == 0) {
			setSelectRes(null, message);
			return;
		}

		MovieResourceAdapter adapter = new MovieResourceAdapter(this, movie);
		adapter.setOnClickListener(clickListener);
		movieUrl.removeAllViews();
		adapter.setmList(urls);
		getUrlView(adapter);
		setSelectRes(urls.get(0), message);
		movieUrl.setVisibility(View.GONE);
	}

	/**
	 * Fills every field from movie and fires four logic requests: similar films, stills, actors
	 * and sources. Their results arrive later through onLogicEventUI.
	 */
	public void initMvoie() {
		LogicMgr.getMovieListLogic().getLikeMovieList(6, movie.getmId(), "", type);
		loadingLikeMovie();
		// Collection state is read synchronously by id, so the right button is correct before any
		// collect event arrives.
		if (LogicMgr.getMovieListLogic().getIsCollectMovieById(movie.getmId())) {
			mTitleRightButton
					.setBackgroundResource(R.drawable.btn_collention_pressed);
			isColletion = true;
		} else {
			mTitleRightButton
					.setBackgroundResource(R.drawable.btn_collention_selector);
			isColletion = false;
		}
		mGalleryAdapter = new MabeLikeAdapter(this);

		score.setText(movie.getmScore() + "分");

		mTitleContent.setText(movie.getmTitle());

		// This local only decides whether the genre line is shown; the text is rebuilt from
		// getmType. With more than two '/'-separated parts only the first two are kept:
		// "Action/Sci-Fi/Drama" shows "Action/Sci-Fi", while "Action/Sci-Fi" stays whole.
		String type = movie.getmType();
		if (!TextUtils.isEmpty(type)) {
			type = "类型：" + type;
		}
		if (TextUtils.isEmpty(type)) {
			starring.setVisibility(View.GONE);
		} else {
			String t = movie.getmType();
			String[] ts = t.split("/");
			StringBuilder sb = new StringBuilder();
			if(ts.length > 2){
				sb.append(ts[0]);
				sb.append("/");
				sb.append(ts[1]);
			}else{
				sb.append(t);
			}
			starring.setText("类型：" + sb.toString());
		}
		timeLong.setText("年份：" + AndroidUtil.getYear(movie.getmPlayTime()));
		if (TextUtils.isEmpty(AndroidUtil.null2empty(movie.getmDirector())))
			dirctor.setVisibility(View.GONE);
		else
			dirctor.setText("导演："
					+ AndroidUtil.null2empty(movie.getmDirector()));

		if (TextUtils.isEmpty(movie.getmStarring())) {
			mainPlayer.setVisibility(View.GONE);
		} else {
			mainPlayer.setText("主演："
					+ AndroidUtil.null2empty(movie.getmStarring()));
		}
		
		if (TextUtils.isEmpty(movie.getmArea())) {
			area.setVisibility(View.GONE);
		} else {
			area.setText("地区："	+ AndroidUtil.null2empty(movie.getmArea()));
		}

		// A literal backslash followed by n in the text becomes a real newline plus eight spaces,
		// giving every paragraph the same indent as the first. An empty introduction shows an
		// apology and removes the click listener, so it cannot be expanded.
		String info = AndroidUtil.null2empty(movie.getmIntroduce()).trim();
		if (info.equals("")) {
			movieInfo.setText("抱歉，此影片无介绍数据。");
			movieInfo.setOnClickListener(null);
		} else {
			movieInfo.setText("        "+ AndroidUtil.null2empty(movie.getmIntroduce()).replace("\\n", "\n        "));
			int l = (int) movieInfo.getPaint().measureText(
					"        "+ AndroidUtil.null2empty(movie.getmIntroduce()).replace("\\n", "\n        "));
			int margin = movieInfo.getPaddingLeft()
					+ movieInfo.getPaddingRight();
			int totalMargin = margin * 6;
			int totle = l + totalMargin;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int maxWidth = dm.widthPixels * 3;
			if (totle < maxWidth) {
			}
		}
		// The cached cover is used if present; otherwise the placeholder is shown and the async
		// load replaces it, skipping a null result.
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(movie.getmFrontCover());
		if (bitmap != null) {
			
			movieImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			movieImage.setBackgroundResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(movie.getmFrontCover(), new OnImageDownLoad() {
				public void onImageDownLoad(String url, Bitmap bitmap) {
					if (bitmap == null)
						return;
					movieImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			});
		}
		AndroidUtil.null2zero(movie.getmShortVedioNum());
		LogicMgr.getMovieListLogic().getStatePhotoList(movie.getmId(), 0, 10,
				false);
		LogicMgr.getActorLogic().getActorList(movie.getmId(), 0, 10, "frist");
		// this.type is named explicitly because the local type declared above hides the field from
		// that point on.
		LogicMgr.getDownLoadLinkLogic().getLinkList(movie.getmId(), this.type);
	}

	public void loadingLikeMovie() {
		likeMovieError.setVisibility(View.GONE);
		likeMovieLoading.setVisibility(View.VISIBLE);
		mMoviePic.setVisibility(View.GONE);
	}

	public void normalLikeMovie() {
		likeMovieError.setVisibility(View.GONE);
		mMoviePic.setVisibility(View.VISIBLE);
		likeMovieLoading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatch order matters: views are compared by identity first, then by id, and the
		// "vedio" tag check on the trailer slot comes last.
		if (v == mTitleLeftButton) {
			if (isOffLine) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else if (v == mTitleRightButton) {
			// Removal is shown as done at once, without waiting for an event. Adding marks the
			// film as collected if it is already stored or saveCollectMovie returns anything but
			// -1; otherwise nothing changes and no toast appears.
			TraceLog.saveTraceLog("105,105002,收藏按钮");
			if (isColletion) {
				LogicMgr.getMovieListLogic().deleteCollectMovieById(
						movie.getmId());
				toast("取消收藏成功");
				mTitleRightButton
						.setBackgroundResource(R.drawable.btn_collention_selector);
				isColletion = false;
			} else {
				if (LogicMgr.getMovieListLogic().getCollectMovieById(
						movie.getmId())
						|| LogicMgr.getMovieListLogic().saveCollectMovie(movie) != -1) {
					mTitleRightButton
							.setBackgroundResource(R.drawable.btn_collention_pressed);
					toast("已添加到我的收藏");
					isColletion = true;
				}
			}
		} else if (v == movieInfo) {
			setMoreMovieInfo();
		} else if (v == mTitleContent) {
			// Posted to the view's queue so the scroll runs after any pending layout.
			contantScroll.post(new Runnable() {
				public void run() {
					contantScroll.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		} else if(v.getId() == R.id.photo) {
			TraceLog.saveTraceLog("105,105006,剧照");
			Intent intent = new Intent(this,StagePhotoActivity.class);
			// All original extras are forwarded so the stills screen can identify the film the
			// same way this screen did.
			intent.putExtras(getIntent().getExtras());
			intent.setFlags(262144);
			startActivity(intent);
		} else if (v == mActors) {
			TraceLog.saveTraceLog("105,105008,聚焦影人");
			Intent intent = new Intent(this,ActorListActivity.class);
			intent.putExtra("movieId", movie.getmId());
			intent.setFlags(262144);
			startActivity(intent);
		} else if (v == playtimes || v.getId() == R.id.res_ll) {
			TraceLog.saveTraceLog("105,105001,来源按钮");
			// Toggles the source list, and the arrow icon flips to match.
			if(movieUrl.getVisibility() == View.VISIBLE){
				movieUrl.setVisibility(View.GONE);
				playtimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.res_arrow_close, 0, 0, 0);
			}else{
				movieUrl.setVisibility(View.VISIBLE);
				playtimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.res_arrow_open, 0, 0, 0);
			}
		} else if (v == play || v.getId() == R.id.play_fl) {
			if (selectRes != null) {
				TraceLog.saveTraceLog("105,105001,来源按钮");
				// A local download record for the default url means the film plays at once,
				// skipping the connectivity checks.
				DownLoadInfo downinfo = DatabaseUtil.getInstance().getDown(
						selectRes.getFromUrlDefault());
				if (downinfo != null) {// 本地有缓存，直接播放
					toPlayerPage(selectRes);
					return;
				}
				// -1 from isConNetS shows the network alert. After that, when getMobileNet is
				// false it plays directly; when true, it plays only if getCurrentApnName is "1",
				// and otherwise shows the data-cost dialog first.
				if (LogicMgr.getMovieListLogic().isConNetS() == -1) {
					DialogUtil.showAlertPalyDialog(this);
					return;
				}
				boolean mobileNet = LogicMgr.getOffLineLogic().getMobileNet();
				if (!mobileNet) {
					toPlayerPage(selectRes);
				} else {
					if (!NetUtil.getCurrentApnName().equals("1")) {
						showAlertPalyDialog(selectRes, false);
					} else
						toPlayerPage(selectRes);
				}
			}
		} else if (v == download || v.getId() == R.id.download_fl) {
			if (selectRes != null) {
				// Same checks as play, but with no local-cache shortcut; isDown true makes the
				// dialog's continue button download instead of play.
				if (LogicMgr.getMovieListLogic().isConNetS() == -1) {
					DialogUtil.showAlertPalyDialog(this);
					return;
				}
				boolean mobileNet = LogicMgr.getOffLineLogic().getMobileNet();
				if (!mobileNet) {
					toDownLoad(selectRes, v);
					return;
				} else {
					if (!NetUtil.getCurrentApnName().equals("1")) {
						showAlertPalyDialog(selectRes, true);
					} else
						toDownLoad(selectRes, v);
				}
			}
		} else if ("vedio".equals(v.getTag())) {
			TraceLog.saveTraceLog("105,105007,预告片");
			Intent intent = new Intent(this, ShortVideoActivity.class);
			intent.putExtra("movieTitle", movie.getmTitle());
			intent.putExtras(getIntent().getExtras());
			intent.setFlags(262144);
			startActivity(intent);
		}
	}
	
	/**
	 * A null info puts message into the progress text, clears selectRes, detaches the play and
	 * download frames' listeners and greys both buttons. A non-null info hides the progress text,
	 * shows the source icon and toggle, enables play, and enables download only when canDown
	 * passes.
	 */
	private void setSelectRes(MovieResourceInfo info, String message) {
		// The progress spinner is hidden in both branches.
		findViewById(R.id.progress).setVisibility(View.GONE);
		if (info == null) {
			((TextView) findViewById(R.id.progress_text)).setText(message);
			selectRes = null;
			findViewById(R.id.play_fl).setOnClickListener(null);
			findViewById(R.id.download_fl).setOnClickListener(null);
			findViewById(R.id.play_fl).setBackgroundResource(R.drawable.download_bg);
			play.setEnabled(false);
			play.setTextColor(0xffb1b0b0);
			play.setText("暂无播放资源");
			download.setEnabled(false);
			download.setTextColor(0xffb1b0b0);
			download.setText("暂无下载资源");
			download.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.download_icon_disable, 0, 0, 0);
		} else {
			findViewById(R.id.progress_text).setVisibility(View.GONE);
			playRes.setVisibility(View.VISIBLE);
			playtimes.setVisibility(View.VISIBLE);
			playtimes.setText("   ");
			playtimes.setCompoundDrawablePadding(2);
			playtimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.res_arrow_close, 0, 0, 0);
			findViewById(R.id.res_ll).setOnClickListener(this);
			String icon = info.getType();
			// A return of 0 means no bundled icon for this type, so one is loaded by path instead.
			// Type "abc" loads "images/icon/player/abc.png", from the cache or later through the
			// callback.
			int drawable = AndroidUtil.getDrawable(icon);
			if (drawable != 0) {
				playRes.setImageResource(drawable);
			} else {
				final String path = "images/icon/player/" + icon + ".png";
				Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(path);
				if (bitmap != null) {
					playRes.setImageBitmap(bitmap);
				} else {
					LogicMgr.getImageLogic().getBitmap(path,
							new OnImageDownLoad() {
								public void onImageDownLoad(String key,
										Bitmap value) {
									if (value == null)
										return;

									if (playRes != null

									) {
										playRes.setImageBitmap(value);
									}
								}
							});
				}
			}

			playtimes.setOnClickListener(this);
			selectRes = info;
			play.setEnabled(true);
			play.setTextColor(0xffffffff);
			play.setText("播放");
			findViewById(R.id.play_fl).setBackgroundResource(R.drawable.play_bg);
			findViewById(R.id.play_fl).setOnClickListener(this);
			play.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.play_icon_enable, 0, 0, 0);
			if (canDown(info)) {
				download.setEnabled(true);
				download.setTextColor(0xff313131);
				download.setText("下载");
				findViewById(R.id.download_fl).setOnClickListener(this);
				download.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.download_icon_able, 0, 0, 0);
			} else {
				download.setEnabled(false);
				download.setTextColor(0xffb1b0b0);
				download.setText("暂无下载资源");
				findViewById(R.id.download_fl).setOnClickListener(null);
				download.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.download_icon_disable, 0, 0, 0);
			}
		}
	}

	/**
	 * Switches between three lines and an effectively unlimited 99999, resets the same formatted
	 * text and flips the expand or collapse state icon.
	 */
	private void setMoreMovieInfo() {
		TraceLog.saveTraceLog("105,105009,剧情介绍");
		if (isExpansion) {
			isExpansion = false;
			movieInfo.setMaxLines(3);
			movieInfo.setText("        " + AndroidUtil.null2empty(movie.getmIntroduce())
					.replace("\\n", "\n        "));
			mInfoState.setBackgroundResource(R.drawable.info_zk);

		} else {
			isExpansion = true;
			movieInfo.setMaxLines(99999);
			movieInfo.setText("        "  + AndroidUtil.null2empty(movie.getmIntroduce())
					.replace("\\n", "\n        "));
			mInfoState.setBackgroundResource(R.drawable.info_sq);
		}
	}

	/**
	 * Main-looper handler, used by onItemClick for its delayed runnable.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private Runnable tempRunnable;
	
	/**
	 * Opens DownloadDialog for the given source. When the user starts a download, it needs an SD
	 * card, builds a DownLoadInfo from movie plus the chosen url and urlType, queues it, logs it,
	 * and, if "showLoadDialog" is true (the default), shows the float view and animates from v.
	 */
	private void toDownLoad(final MovieResourceInfo down,final View v) {
		DownloadDialog dd = new DownloadDialog(this);
		
		dd.setDownloadListener(new DownloadDialog.DownloadStartListener() {
			public void startdownLoad(String url, String urlType) {
				if (!AndroidFileUtils.hasSDCard()) {
					toast("没有发现sd存储卡无法下载。");
					return;
				}
				DownLoadInfo info = new DownLoadInfo();
				info.setMovieId(movie.getmId());
				info.setMovieName(movie.getmTitle());
				info.setUrl(url);
				info.setImage(movie.getmFrontCover());
				info.setStaring(movie.getmStarring());
				info.setScore(movie.getmScore());
				info.setUrlType(urlType);

				DownLoadLogic.getInstence().downLoadMovie(info);
				toast("该影片已经添加到下载列表中。");
				TraceLog.saveTraceLog("105,105003,下载按钮", movie.getmId(),url,urlType,"",down.getType());
				if (LocalConfig.getBool("showLoadDialog", true)) {
					// 播动画
					createView();
					showDownLoadAnima(v);
				}
			}
		});
		dd.setResourceInfo(down);
		dd.show();
	}
	
	private FloatView floatView;

	/**
	 * FloatView is a single shared instance shown with the application context rather than this
	 * activity, and it is shown only if it is not already visible.
	 */
	private void createView() {
		floatView = FloatView.getInstance();
		if (!floatView.isShown())
			floatView.showView(LorveNixApplication.getApplictionContext());
	}
	
	/**
	 * Places a download icon at the clicked view's screen position on popLayer, then animates it
	 * toward the float window position read from the application's window params. The start is
	 * lifted by 45dp plus 38px, and the target y is shifted by the icon's intrinsic height minus
	 * 38. Example: view at (100, 900), window at (20, 200), icon height 60 gives a target y of 222
	 * and deltas of (-80, -678).
	 */
	private void showDownLoadAnima(View v) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.download1);

		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = l[0];
		lp.topMargin = l[1] - AndroidUtil.dip2px(this, 45) - 38;
		iv.setLayoutParams(lp);
		popLayer.addView(iv);
		popLayer.setVisibility(View.VISIBLE);

		WindowManager.LayoutParams wml = LorveNixApplication
				.getApplictionContext().getWindowParams();
		int x = wml.x;

		int y = wml.y - 38
				+ getResources().getDrawable(R.drawable.download1)
						.getIntrinsicHeight();
		AnimationSet animationSet = getAnimationSet(x - l[0], y - l[1]);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				popLayer.removeAllViews();
				popLayer.setVisibility(View.GONE);
			}
		});
		iv.startAnimation(animationSet);
	}

	/**
	 * All parts share one decelerate interpolator and run for 1000 ms: fade from 1 to 0, scale
	 * from 1 to 2 about the top-left corner (the default pivot), and move by (w, h). fillAfter
	 * keeps the final state until onAnimationEnd clears popLayer.
	 */
	public AnimationSet getAnimationSet(int w, int h) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));

		// 透明度
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		animationSet.addAnimation(alphaAnim);

		// 缩放
		ScaleAnimation scale = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
		animationSet.addAnimation(scale);

		// 坐标
		TranslateAnimation translateAnimation = new TranslateAnimation(0, w, 0,
				h);
		animationSet.addAnimation(translateAnimation);

		animationSet.setDuration(1000);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_pull_scroll;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a warning dialog for each of the two ids and passes the id as its tag, so
		// onWarningDialogOK knows which install link to open; any other id goes to super.
		Dialog dialog = null;
		switch (id) {
		case DOWN_QVOD:
			dialog = DialogUtil
					.createWarningDialog(this, DOWN_QVOD, "需要安装快播才能观看",
							"下载", "取消", this);
			break;

		case DOWN_BDVIDEO:
			dialog = DialogUtil
					.createWarningDialog(this, DOWN_BDVIDEO, "需要安装百度影音才能观看",
							"下载", "取消", this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any pending runnable is cancelled and replaced, and the new one clears tempRunnable when
		// it runs. So tempRunnable is non-null only within 200 ms of the last item click.
		if (tempRunnable != null)
			handler.removeCallbacks(tempRunnable);
		tempRunnable = new Runnable() {
			public void run() {
				tempRunnable = null;
			}
		};
		handler.postDelayed(tempRunnable, 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, after opening HomeActivity if isOffLine, and the key is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOffLine) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLogicEventUI(Object source, int what, Object[] args) {
		// The payload layout differs per event. Link success has the list at args[0] and the film
		// id at args[1]; link error has the id at args[0]; actor success has the id at args[2];
		// actor no-value has it at args[1].
		if (source == LogicMgr.getDownLoadLinkLogic()) {
			if (what == MovieResourceLogic.EVENT_DOWN_LINK_SUCCESS) {
				// Refresh ends and the layout switches to NORMAL even when the id does not match.
				// An empty list shows a message in movieUrl and disables both buttons; a non-empty
				// list is stored and rebuilt.
				scrollView.onRefreshComplete();
				if (movie.getmId().equals(args[1].toString())) {
					ArrayList<MovieResourceInfo> list = (ArrayList<MovieResourceInfo>) args[0];
					if (list == null || list.size() == 0) {
						movieUrl.removeAllViews();
						mError.setText("暂无播放资源");
						movieUrl.addView(mError);
						initUrl(list, "暂无播放资源");
					} else {
						listUrlAll = list;
						initUrl(list, "");
					}
				}
				switchLayout(Layout.NORMAL);
			} else if (what == MovieResourceLogic.EVENT_DOWN_LINK_ERROR) {
				scrollView.onRefreshComplete();
				if (movie.getmId().equals(args[0].toString())) {
					movieUrl.removeAllViews();
					mError.setText("获取资源失败!");
					movieUrl.addView(mError);
					initUrl(null, "获取资源失败!");
				}
			} else if (what == MovieResourceLogic.EVENT_DOWN_LINK_NO_NET) {
				// Only the list content is replaced; selectRes and both buttons keep their
				// previous state.
				scrollView.onRefreshComplete();
				movieUrl.removeAllViews();
				mError.setText("网络连接失败，请检查网络");
				movieUrl.addView(mError);
			}
		} else if (source == LogicMgr.getMovieListLogic()) {
			// 20 carries the full FilmInfo and the film id. For this screen's film it replaces the
			// partial one built from extras, clears load and rebuilds everything.
			if (what == MovieListLogic.EVENT_MOVIE_SINGLE_INFO_SUCCESS) {
				if (args[0] != null && movie.getmId().equals(args[1])) {
					switchLayout(Layout.NORMAL);
					load = null;
					movie = (FilmInfo) args[0];
					mTitleContent.setText(movie.getmTitle());
					initMvoie();
				}
			} else if (what == MovieListLogic.EVENT_MOVIE_SINGLE_INFO_ERROR) {
				// Only switches to the empty layout with a refresh prompt while still loading, so
				// a failed refresh does not blank a page that is already filled.
				if (getCurrentLayout() == Layout.LOADING) {
					switchLayout(Layout.EMPTY, "点击刷新按钮", true);
				}
			} else if (what == MovieListLogic.EVENT_I_LIKE_MOVIE_LIST_SUCCESS) {
				// The list is passed through AndroidUtil.getILikeMovie before it reaches the
				// adapter, and each adapter view is added as a full-width row after the old rows
				// are cleared.
				if (movie.getmId().equals(args[1].toString())) {
					scrollView.onRefreshComplete();
					normalLikeMovie();
					ArrayList<FilmInfo> list = (ArrayList<FilmInfo>) args[0];
					if (list != null && list.size() > 0) {
						mMoviePic.removeAllViews();
						mGalleryAdapter
								.setMovies(AndroidUtil.getILikeMovie(list));
						LinearLayout.LayoutParams e = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						for (int i = 0; i < mGalleryAdapter.getCount(); i++) {
							View v = mGalleryAdapter.getView(i, null, null);
							mMoviePic.addView(v, e);
						}
					} else {
						errorLikeMovie("暂无数据");
					}
				}
			} else if (what == MovieListLogic.EVENT_I_LIKE_MOVIE_LIST_ERROR) {
				if (movie.getmId().equals(args[0].toString())) {
					scrollView.onRefreshComplete();
					errorLikeMovie("获取数据失败");
				}
			} else if (what == MovieListLogic.EVENT_STAGE_PHOTO_SUCCESS) {
				ArrayList<FilmInfo.StagePhoto> photos = (ArrayList<FilmInfo.StagePhoto>) args[0];
				String id = (String) args[1];
				// Stills for another film are ignored.
				if (movie.getmId().equals(id))
					initPhoto(photos);
			} else if (what == MovieListLogic.EVENT_DEL_COLLECT_MOVIE_SUCCESS) {
				// Keeps the button and flag in step with the logic's result events, alongside the
				// immediate update in onClick.
				mTitleRightButton
						.setBackgroundResource(R.drawable.btn_collention_selector);
				isColletion = false;
			} else if (what == MovieListLogic.EVENT_SAVE_COLLECT_MOVIE_SUCCESS) {
				mTitleRightButton
						.setBackgroundResource(R.drawable.btn_collention_pressed);
				isColletion = true;
			}
		} else if (source == LogicMgr.getActorLogic()) {
			if (what == ActorLogic.EVENT_GET_ACTOR_LIST_SUCCESS) {
				ArrayList<ActorInfo> actors = (ArrayList<ActorInfo>) args[0];
				String movieId = args[2].toString();
				if (movie.getmId().equals(movieId))
					initActor(actors);
			} else if (what == ActorLogic.EVENT_GET_ACTOR_LIST_ERROR) {
				// Error and no-network clear the actor strip to "no data" without an id check;
				// no-value does so only for this film.
				initActor(null);
			} else if (what == ActorLogic.EVENT_GET_ACTOR_LIST_NO_VALUE) {
				if (movie.getmId().equals(args[1].toString()))
					initActor(null);
			} else if (what == ActorLogic.EVENT_GET_ACTOR_LIST_NO_NET) {
				initActor(null);
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Refetches the full film by id with the "hot_type" extra; the success event rebuilds the
		// page through initMvoie.
		LogicMgr.getMovieListLogic().getSingleMovieInfo(movie.getmId(),
				getIntent().getStringExtra("hot_type"));
	}

	public void onRefreshComplete() {
		// Null-checked because scrollView is assigned only in doFindView.
		if (scrollView != null) {
			scrollView.onRefreshComplete();
		}
	}

	@Override
	public void onWarningDialogCancel(int tag) {

	}

	@Override
	public void onWarningDialogMiddle(int tag) {

	}

	@Override
	public void onWarningDialogOK(int tag) {
		// Opens the install download address matching the dialog's tag; other tags do nothing.
		if (tag == DOWN_QVOD) {
			AndroidUtil.downQvod(this, "https://dl.video-app.example/down.php?path=qvod");
		} else if (tag == DOWN_BDVIDEO) {
			AndroidUtil.downQvod(this, "https://dl.video-app.example/down.php?path=bdvideo");
		}
	}

	/**
	 * Warning shown on a mobile connection. "Set network" shows DialogUtil's network alert, and
	 * "continue" downloads or plays the captured source; both close the dialog. For downloads, v
	 * is the dialog's button, so the fly-out animation starts from there.
	 */
	public void showAlertPalyDialog(final MovieResourceInfo downinfo, final boolean isDown) {
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setButton2("设置网络",
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						DialogUtil.showAlertPalyDialog(MovieDetailActivity.this);
						gyDlg.dismiss();
					}
				});
		gyDlg.setButton1("继续使用",
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						if(isDown)
							toDownLoad(downinfo,v);
						else
							toPlayerPage(downinfo);
						gyDlg.dismiss();
					}
				});
		String info = "您正在使用2G/3G网络，观看或下载视频将产生大量数据流量费用（由运营商收取），建议您使用wifi网络";
		gyDlg.setInfo(info);
		gyDlg.show();

	}

	/**
	 * Branches on getSource. mp4 goes to PlayerActivity. flv and swf open the web player on SDK
	 * above 13 and PhonePlayActivity otherwise. qvod and bdhd hand off to an external app through
	 * AndroidUtil and show the matching install dialog when that returns false. Anything else goes
	 * to ACTION_VIEW with video/mp4, with a toast if no activity can handle it.
	 */
	private void toPlayerPage(MovieResourceInfo info) {// 播放页面
		String type = AndroidUtil.null2empty(info.getSource());
		if (type.equals("mp4")) {
			try {
				Intent intent = new Intent(MovieDetailActivity.this,
						PlayerActivity.class);
				String url = info.getFromUrlDefault();
				DownLoadInfo downinfo = DatabaseUtil.getInstance().getDown(
						url);
				// A record with an empty local path keeps the remote url; otherwise the local file
				// is played.
				if (downinfo != null) {
					String localPath = AndroidUtil.null2empty(downinfo.getLocalPath());
					if ("".equals(localPath))
						url = url;
					else
						url = localPath;
				}
				intent.putExtra("url", AndroidUtil.null2empty(url));
				intent.putExtra("info", info);
				intent.putExtra("movieTitle", movie.getmTitle());
				intent.putExtra("movieId", movie.getmId());
				intent.putExtra("type", AndroidUtil.null2empty(info.getType()));
				intent.putExtra("image", movie.getmFrontCover());
				intent.putExtra("staring", movie.getmStarring());
				// Playback always starts from position "0" here.
				intent.putExtra("currentTime", "0");
				intent.putExtra("score", movie.getmScore());
				intent.putExtra("res", info.getType());
				intent.putExtra("urlType", info.getUrlTypeDefault());
				intent.setFlags(262144);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type.equals("flv")||type.equals("swf")) {
			// Build.VERSION.SDK is a string, so it is parsed before the numeric comparison.
			if(AndroidUtil.parseInt(Build.VERSION.SDK) > 13){
				AndroidUtil.toUrl(this, mPlayUrl + info.getUrl());
			}else{
				Intent intent = new Intent(MovieDetailActivity.this,PhonePlayActivity.class);
				intent.putExtra("url", AndroidUtil.null2empty(info.getUrl()));
				intent.putExtra("movieTitle", movie.getmTitle());
				intent.putExtra("movieId", movie.getmId());
				startActivity(intent);
			}
		} else if (type.equals("qvod")) {
			TraceLog.saveTraceLog("105,105005,播放按钮", movie.getmId(),info.getFromUrlDefault());
			if (!AndroidUtil.startActivityKuaiBo(this, info.getFromUrlDefault())) {
				showDialog(DOWN_QVOD);
			} else {
				toast("视频加载期间可能出现黑屏，请耐心等待即可。");
			}
		} else if (type.equals("bdhd")) {
			TraceLog.saveTraceLog("105,105005,播放按钮", movie.getmId(),info.getFromUrlDefault());
			if (!AndroidUtil.startActivityBdhd(this,info.getFromUrlDefault())) {
				showDialog(DOWN_BDVIDEO);
			} else {
				toast("视频加载期间可能出现黑屏，请耐心等待即可。");
			}
		} else {
			// The catch covers the case where no installed activity can handle the intent.
			try {
				Intent in = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(info.getFromUrlDefault());
				String type2 = "video/mp4";
				in.setDataAndType(uri, type2);
				in.putExtra("info", info);
				startActivity(in);
			} catch (Exception e) {
				toast("没有安装支持该格式的播放器");
			}
		}
	}
}
