/*
 * Wraps two SQLite databases behind one lazily created shared instance: databaseHelper holds the
 * movie, favourite, play record, property, user and image tables, while sdDatabaseHelper holds
 * only the download table. Each method opens its database through the matching helper. Writes map
 * DownLoadInfo, FilmInfo or PlayRecordInfo fields to columns by name, and reads map them back by
 * cursor position. Download reads also ask DownLoadLogic.isExis whether a row should be returned,
 * and getDownList deletes the rows it rejects. Favourites and play records carry a millisecond
 * "time" column that writes set and list reads sort on, newest first.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DatabaseUtil {

	/**
	 * Opens the database behind every table here except TABLE_DOWN; deleteTable also goes through
	 * this helper.
	 */
	private DatabaseHelper databaseHelper;
	/**
	 * Opens the database that holds only TABLE_DOWN; every download method uses this helper and no
	 * other.
	 */
	private SdDatabaseHelper sdDatabaseHelper;
	/**
	 * Table names are shared with the helpers' schemas, so renaming one here without the matching
	 * CREATE statement makes every query on it fail.
	 */
	public final static String TABLE_MOVIE = "movie";
	public final static String TABLE_USER = "user";
	public final static String TABLE_PLAY_RECORD = "playRecord";
	public final static String TABLE_IMAGE = "image";
	public final static String TABLE_DOWN = "download";
	public final static String TABLE_PROPERTY = "property";
	public final static String TABLE_COLLECT_MOVIE = "collectmovie";
	private static DatabaseUtil databaseUtil = null;

	/**
	 * The instance is created on the first call, and later calls return the same object. Both
	 * helpers are built from the application context, so this must not be called before
	 * LorveNixApplication can supply it.
	 */
	public static DatabaseUtil getInstance() {
		if (databaseUtil == null) {
			databaseUtil = new DatabaseUtil();
		}
		return databaseUtil;
	}

	private DatabaseUtil() {
		databaseHelper = new DatabaseHelper(
				LorveNixApplication.getApplictionContext());
		sdDatabaseHelper = new SdDatabaseHelper(
				LorveNixApplication.getApplictionContext());
	}

	/**
	 * 删除所有收藏
	 */
	public void deleteCollectMovies() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if (db != null) {
			db.delete(TABLE_COLLECT_MOVIE, null, null);
		}
	}

	/**
	 * Clears every download row, whatever its state; deleteTable(TABLE_DOWN) would instead act on
	 * databaseHelper's database.
	 */
	public void deleteDownLoad() {
		SQLiteDatabase db = sdDatabaseHelper.getWritableDatabase();
		if (db != null) {
			db.delete(TABLE_DOWN, null, null);
		}
	}

	/**
	 * Removes only the download row whose url column equals the argument; a url with no row
	 * deletes nothing.
	 */
	public void deleteDownLoad(String url) {
		SQLiteDatabase db = sdDatabaseHelper.getWritableDatabase();
		if (db != null) {
			db.delete(TABLE_DOWN, "url=?", new String[] { url });
		}
	}

	/**
	 * Returns a row only when its url matches, its state column equals 2 and DownLoadLogic.isExis
	 * accepts it; in every other case the result is null. A null database also gives null, because
	 * info is only created inside the check.
	 */
	public DownLoadInfo getDown(String url) {
		DownLoadInfo info = null;
		SQLiteDatabase db = sdDatabaseHelper.getReadableDatabase();
		if (db != null) {
			info = new DownLoadInfo();
			// Cursor indexes below follow this projection order, so adding or moving a column here
			// means renumbering every getter.
			Cursor cursor = db.query(TABLE_DOWN, new String[] { "url", "path",
					"length", "downsize", "state", "movieId", "movieName",
					"image", "movieStaring", "score", "urltype" },
					"url=? and state=2", new String[] { url }, null, null, null);
			if (cursor.moveToNext()) {
				info.setUrl(cursor.getString(0));
				info.setLocalPath(cursor.getString(1));
				info.setLength(cursor.getLong(2));
				info.setDownSize(cursor.getLong(3));
				info.setState(cursor.getInt(4));
				info.setMovieId(cursor.getString(5));
				info.setMovieName(cursor.getString(6));
				info.setImage(cursor.getString(7));
				info.setStaring(cursor.getString(8));
				info.setScore(cursor.getString(9));
				info.setUrlType(cursor.getString(10));
				// When isExis rejects the row, the method returns null, but unlike getDownList it
				// leaves the row in the table.
				if (DownLoadLogic.isExis(info)) {
				} else
					info = null;
			} else {
				info = null;
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * Unlike getDown, this matches the url in any state, so a paused download is found too. A row
	 * that isExis rejects still gives null.
	 */
	public DownLoadInfo hasDown(String url) {
		DownLoadInfo info = null;
		SQLiteDatabase db = sdDatabaseHelper.getReadableDatabase();
		if (db != null) {
			info = new DownLoadInfo();
			Cursor cursor = db
					.query(TABLE_DOWN, new String[] { "url", "path", "length",
							"downsize", "state", "movieId", "movieName",
							"image", "movieStaring", "score", "urltype" },
							"url=?", new String[] { url }, null, null, null);
			if (cursor.moveToNext()) {
				info.setUrl(cursor.getString(0));
				info.setLocalPath(cursor.getString(1));
				info.setLength(cursor.getLong(2));
				info.setDownSize(cursor.getLong(3));
				info.setState(cursor.getInt(4));
				info.setMovieId(cursor.getString(5));
				info.setMovieName(cursor.getString(6));
				info.setImage(cursor.getString(7));
				info.setStaring(cursor.getString(8));
				info.setScore(cursor.getString(9));
				info.setUrlType(cursor.getString(10));
				if (DownLoadLogic.isExis(info)) {
				} else
					info = null;
			} else {
				info = null;
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * Reads every download row and keeps those that DownLoadLogic.isExis accepts. Each rejected
	 * row is deleted by url while the cursor is still being walked, so a call can both shrink the
	 * table and return fewer entries than it had rows. A null database gives an empty list, never
	 * null.
	 */
	public ArrayList<DownLoadInfo> getDownList() {
		ArrayList<DownLoadInfo> temp = new ArrayList<DownLoadInfo>();
		SQLiteDatabase db = sdDatabaseHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_DOWN, new String[] { "url", "path",
					"length", "downsize", "state", "movieId", "movieName",
					"image", "movieStaring", "score", "urltype" }, null, null,
					null, null, null);
			DownLoadInfo info = null;
			while (cursor.moveToNext()) {
				info = new DownLoadInfo();
				info.setUrl(cursor.getString(0));
				info.setLocalPath(cursor.getString(1));
				info.setLength(cursor.getLong(2));
				info.setDownSize(cursor.getLong(3));
				info.setState(cursor.getInt(4));
				info.setMovieId(cursor.getString(5));
				info.setMovieName(cursor.getString(6));
				info.setImage(cursor.getString(7));
				info.setStaring(cursor.getString(8));
				info.setScore(cursor.getString(9));
				info.setUrlType(cursor.getString(10));
				if (DownLoadLogic.isExis(info)) {
					temp.add(info);
				} else {
					// Deletes through the writable handle of the same helper. The open cursor
					// keeps its own result set, so iteration goes on over the rows it already
					// read.
					deleteDownLoad(info.getUrl());
				}
			}
			cursor.close();
		}
		return temp;
	}

	public void saveDownLoad(DownLoadInfo info) {
		saveOrUpdateDownLoad(info, true);
	}

	public void updateDownLoad(DownLoadInfo info) {
		saveOrUpdateDownLoad(info, false);
	}

	/**
	 * Builds the column values once and then either inserts a new row or updates the row with the
	 * same url. For an update, the url must already exist, or nothing changes.
	 */
	public void saveOrUpdateDownLoad(DownLoadInfo info, boolean isSave) {
		SQLiteDatabase db = sdDatabaseHelper.getWritableDatabase();
		if (db == null) {
			// A null database only logs and returns, so the caller gets no sign that nothing was
			// saved.
			FLog.e("===========================>数据库为空。。。。。。。。。");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("url", info.getUrl());
		values.put("path", info.getLocalPath());
		values.put("length", info.getLength());
		values.put("downsize", info.getDownSize());
		if (info.getDownSize() >= info.getLength() && info.getState() == DownLoadInfo.OVER) {
			values.put("state", 2);
		} else {
			values.put("state", 0);
		}
		// The stored state is OVER when the info's state is OVER and PAUSE otherwise, so any other
		// in-memory state is saved as PAUSE. ContentValues keeps the last put for a key.
		values.put("state", info.getState() == DownLoadInfo.OVER ? DownLoadInfo.OVER : DownLoadInfo.PAUSE);

		values.put("movieId", info.getMovieId());
		values.put("movieName", info.getMovieName());
		values.put("image", info.getImage());
		values.put("movieStaring", info.getStaring());
		values.put("score", info.getScore());
		values.put("urltype", info.getUrlType());
		// The insert path does not check for an existing row with this url. Callers must choose
		// saveDownLoad only for new downloads, or two rows with one url can exist.
		if (isSave) {
			FLog.e("===========================>SAVE。。。。。。。。。");
			db.insert(TABLE_DOWN, null, values);
		} else {
			FLog.e("===========================>UPDATE。。。" + info.getDownSize()
					+ "。。。" + info.getLength() + "。。。");
			// Every row whose url equals info.getUrl() is overwritten, including the url column
			// itself with the same value.
			db.update(TABLE_DOWN, values, "url=?", new String[] { info.getUrl() });
		}
	}

	/**
	 * 删除所有数据
	 * 
	 * @param table
	 */
	public void deleteTable(String table) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(table, null, null);
	}

	public void deleteUser() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_USER, null, null);
	}

	public void deleteMovie() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_MOVIE, null, null);
	}

	/**
	 * Always inserts, even if a movie with this id is already stored, so callers clear the table
	 * with deleteMovie before a full reload. Unlike saveCollectMovie, it writes neither playTimes
	 * nor time.
	 */
	public void saveMovie(FilmInfo mInfo) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", AndroidUtil.null2empty(mInfo.getmId()));
		values.put("title", AndroidUtil.null2empty(mInfo.getmTitle()));
		values.put("starring", AndroidUtil.null2empty(mInfo.getmStarring()));
		values.put("type", AndroidUtil.null2empty(mInfo.getmType()));
		values.put("state", mInfo.getmStataType());
		values.put("score", AndroidUtil.null2empty(mInfo.getmScore()));
		values.put("longTime", AndroidUtil.null2empty(mInfo.getmLongTime()));
		values.put("playDate", AndroidUtil.null2empty(mInfo.getmPlayTime()));
		values.put("picurl", AndroidUtil.null2empty(mInfo.getmFrontCover()));
		values.put("info", AndroidUtil.null2empty(mInfo.getmIntroduce()));
		values.put("director", AndroidUtil.null2empty(mInfo.getmDirector()));
		values.put("fans", AndroidUtil.null2empty(mInfo.getmFans()));
		values.put("playingCinemaNum",
				AndroidUtil.null2empty(mInfo.getmPlayingCinemaNum()));
		values.put("commentNum", AndroidUtil.null2empty(mInfo.getmCommentNum()));
		db.insert(TABLE_MOVIE, null, values);
	}

	/**
	 * Favourites come back ordered by the time column, newest first. Both saveCollectMovie and
	 * getCollectMovieById set that column, so a movie opened again moves to the top. An empty
	 * table gives null rather than an empty list.
	 */
	public ArrayList<FilmInfo> getCollectMovieList() {
		ArrayList<FilmInfo> list = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FilmInfo info = null;
		Cursor cursor = db.query(TABLE_COLLECT_MOVIE, new String[] { "id",
				"title", "starring", "type", "state", "score", "longTime",
				"playDate", "picurl", "info", "director", "fans",
				"playingCinemaNum", "commentNum", "playTimes" }, null, null,
				null, null, "time desc");
		list = new ArrayList<FilmInfo>();

		while (cursor.moveToNext()) {
			info = new FilmInfo();
			info.setmId(cursor.getString(0));
			info.setmTitle(cursor.getString(1));
			info.setmStarring(cursor.getString(2));
			info.setmType(cursor.getString(3));
			info.setmStataType(cursor.getString(4));
			info.setmScore(cursor.getString(5));
			info.setmLongTime(cursor.getString(6));
			info.setmPlayTime(cursor.getString(7));
			info.setmFrontCover(cursor.getString(8));
			info.setmIntroduce(cursor.getString(9));
			info.setmDirector(cursor.getString(10));
			info.setmFans(cursor.getString(11));
			info.setmPlayingCinemaNum(cursor.getString(12));
			info.setmCommentNum(cursor.getString(13));
			info.setPlaytimes(cursor.getString(14));
			list.add(info);
		}
		cursor.close();
		// Callers must check for null; an empty list is never returned.
		return list.isEmpty() ? null : list;
	}

	/**
	 * 删除收藏电影
	 * 
	 * @param id
	 */
	public void deleteCollectMovie(String id) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		if (db != null) {
			db.delete(TABLE_COLLECT_MOVIE, "id=?", new String[] { id });
		}
	}

	/**
	 * Stamps time with the current milliseconds so the new favourite lists first. It does not
	 * check for an existing row with this id, so callers use getIsCollectMovieById first to avoid
	 * two rows. Returns the new row ID, or -1 when SQLite reports a failed insert.
	 */
	public long saveCollectMovie(FilmInfo mInfo) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", AndroidUtil.null2empty(mInfo.getmId()));
		values.put("title", AndroidUtil.null2empty(mInfo.getmTitle()));
		values.put("starring", AndroidUtil.null2empty(mInfo.getmStarring()));
		values.put("type", AndroidUtil.null2empty(mInfo.getmType()));
		values.put("state", mInfo.getmStataType());
		values.put("score", AndroidUtil.null2empty(mInfo.getmScore()));
		values.put("longTime", AndroidUtil.null2empty(mInfo.getmLongTime()));
		values.put("playDate", AndroidUtil.null2empty(mInfo.getmPlayTime()));
		values.put("picurl", AndroidUtil.null2empty(mInfo.getmFrontCover()));
		values.put("info", AndroidUtil.null2empty(mInfo.getmIntroduce()));
		values.put("director", AndroidUtil.null2empty(mInfo.getmDirector()));
		values.put("fans", AndroidUtil.null2empty(mInfo.getmFans()));
		values.put("playingCinemaNum",
				AndroidUtil.null2empty(mInfo.getmPlayingCinemaNum()));
		values.put("commentNum", AndroidUtil.null2empty(mInfo.getmCommentNum()));
		values.put("playTimes", AndroidUtil.null2empty(mInfo.getPlaytimes()));
		values.put("time", new Date().getTime());

		return db.insert(TABLE_COLLECT_MOVIE, null, values);
	}

	/**
	 * Builds a map holding movieVersion from the property table plus three lists under hotplay,
	 * playing and tobeplay. Every stored movie goes into playing; the other two lists stay empty.
	 * When the table has no rows the whole map is dropped and null is returned, even if
	 * movieVersion is set.
	 */
	public HashMap<String, Object> getMovieList() {
		HashMap<String, Object> hashMap = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FilmInfo info = null;
		Cursor cursor = db.query(TABLE_MOVIE, new String[] { "id", "title",
				"starring", "type", "state", "score", "longTime", "playDate",
				"picurl", "info", "director", "fans", "playingCinemaNum",
				"commentNum" }, null, null, null, null, null);
		hashMap = new HashMap<String, Object>();

		// Reads the stored version through getProperty, which gives null when the key was never
		// saved.
		hashMap.put("movieVersion", getProperty("movieVersion"));
		ArrayList<FilmInfo> hotPlay = new ArrayList<FilmInfo>();
		ArrayList<FilmInfo> playing = new ArrayList<FilmInfo>();
		ArrayList<FilmInfo> tobePlay = new ArrayList<FilmInfo>();
		hashMap.put("hotplay", hotPlay);
		hashMap.put("playing", playing);
		hashMap.put("tobeplay", tobePlay);

		while (cursor.moveToNext()) {
			info = new FilmInfo();
			info.setmId(cursor.getString(0));
			info.setmTitle(cursor.getString(1));
			info.setmStarring(cursor.getString(2));
			info.setmType(cursor.getString(3));
			info.setmStataType(cursor.getString(4));
			info.setmScore(cursor.getString(5));
			info.setmLongTime(cursor.getString(6));
			info.setmPlayTime(cursor.getString(7));
			info.setmFrontCover(cursor.getString(8));
			info.setmIntroduce(cursor.getString(9));
			info.setmDirector(cursor.getString(10));
			info.setmFans(cursor.getString(11));
			info.setmPlayingCinemaNum(cursor.getString(12));
			info.setmCommentNum(cursor.getString(13));
			playing.add(info);
		}
		cursor.close();
		return playing.isEmpty() ? null : hashMap;
	}

	/**
	 * Besides saying whether the favourite exists, this refreshes its time column to now.
	 * getCollectMovieList therefore lists it first after this call. Use getIsCollectMovieById to
	 * test membership without reordering.
	 */
	public boolean getCollectMovieById(String id) {
		boolean flag = false;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_COLLECT_MOVIE, null, "id=?",
				new String[] { id }, null, null, null);
		if (cursor.moveToNext()) {
			flag = true;
			ContentValues values = new ContentValues();
			values.put("time", new Date().getTime());
			// The update goes through the handle from getReadableDatabase. This works only while
			// that handle is writable, which is usually the case for a SQLiteOpenHelper.
			db.update(TABLE_COLLECT_MOVIE, values, "id=?",
					new String[] { id });
		}
		cursor.close();
		return flag;
	}

	/**
	 * A pure existence test: any row with this id gives true and nothing in the table changes.
	 */
	public boolean getIsCollectMovieById(String id) {
		boolean flag = false;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_COLLECT_MOVIE, null, "id=?",
				new String[] { id }, null, null, null);
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 获取常用功能信息
	 */
	public HashMap<String, String> getMNAV() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String key = null;
		Cursor cursor = db.query(TABLE_PROPERTY, null, "type=?",
				new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			key = cursor.getString(0);
			map.put(key, cursor.getString(1));
		}
		cursor.close();
		return map;
	}

	/**
	 * Removes only the type "1" rows that getMNAV reads, leaving other property rows in place.
	 */
	public void deleteMNAV() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_PROPERTY, "type=?", new String[] { "1" });
	}

	/**
	 * Returns the value of the first row whose key matches, or null when none does. saveProperty
	 * never replaces rows, so a key saved twice has two rows. Which one comes back depends on the
	 * order SQLite returns them in.
	 */
	public String getProperty(String key) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_PROPERTY, new String[] { "value" },
				"key=?", new String[] { key }, null, null, null);
		while (cursor.moveToNext()) {
			String value = cursor.getString(0);
			// The cursor is closed before the early return, so both exit paths release it.
			cursor.close();
			return value;
		}
		cursor.close();
		return null;
	}

	public void deleteProperty(String key) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_PROPERTY, "key=?", new String[] { key });
	}

	public void deleteProperty() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_PROPERTY, null, null);
	}

	/**
	 * Always inserts a new row. To change a value, callers must first call deleteProperty(key), or
	 * getProperty may return the old one.
	 */
	public void saveProperty(String key, String value, String type) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		values.put("type", type);
		db.insert(TABLE_PROPERTY, null, values);
	}

	/**
	 * 删除所有数据
	 */
	public void deleteImage() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(TABLE_IMAGE, null, null);
	}

	/**
	 * Stores the play position and the source URL map of one record, stamped with the current
	 * time. getMovieResourceInfo() must be non-null, because its URL map is serialized into the
	 * urlmap blob. Prefer savePlayRecordInfo, which inserts only when the url has no row yet.
	 */
	public void savePlayRecord(PlayRecordInfo mInfo) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", AndroidUtil.null2empty(mInfo.getmMovieId()));
		values.put("title", AndroidUtil.null2empty(mInfo.getmMovieName()));
		values.put("image", AndroidUtil.null2empty(mInfo.getmImage()));
		values.put("starring", AndroidUtil.null2empty(mInfo.getmStaring()));
		values.put("type", AndroidUtil.null2empty(mInfo.getmType()));
		values.put("currentTime", mInfo.getmCurrentTime());
		values.put("url", mInfo.getUrl());
		values.put("time", new Date().getTime());
		values.put("urltype", mInfo.getUrlType());
		// The map is stored as a blob; getMovieRecord and getPlayRecordList read column 8 back
		// with AndroidUtil.deserialize.
		values.put("urlmap",
				AndroidUtil.serialize(mInfo.getMovieResourceInfo().getFromUrls()));
		values.put("score", mInfo.getMscore());
		db.insert(TABLE_PLAY_RECORD, null, values);
	}

	/**
	 * Overwrites every column of the row whose url matches and refreshes time. getPlayRecordList
	 * sorts on time, so an updated record moves to the front of the list.
	 */
	public void updateMovieRecord(PlayRecordInfo mInfo) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", AndroidUtil.null2empty(mInfo.getmMovieId()));
		values.put("title", AndroidUtil.null2empty(mInfo.getmMovieName()));
		values.put("image", AndroidUtil.null2empty(mInfo.getmImage()));
		values.put("starring", AndroidUtil.null2empty(mInfo.getmStaring()));
		values.put("type", AndroidUtil.null2empty(mInfo.getmType()));
		values.put("currentTime", mInfo.getmCurrentTime());
		values.put("url", mInfo.getUrl());
		values.put("time", new Date().getTime());
		values.put("urltype", mInfo.getUrlType());
		values.put("urlmap",
				AndroidUtil.serialize(mInfo.getMovieResourceInfo().getFromUrls()));
		values.put("score", mInfo.getMscore());
		db.update(TABLE_PLAY_RECORD, values, "url=?",
				new String[] { mInfo.getUrl() });
	}

	/**
	 * Looks up one play record by url and rebuilds its MovieResourceInfo from the urlmap blob.
	 * Returns null when no row matches; with several matches, only the first is read.
	 */
	public PlayRecordInfo getMovieRecord(String url) {

		PlayRecordInfo mInfo = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(
				TABLE_PLAY_RECORD,
				new String[] { "id", "title", "image", "starring", "type",
						"currentTime", "url", "urltype", "urlmap", "score" },
				"url=?", new String[] { url }, null, null, null);
		if (cursor.moveToNext()) {
			mInfo = new PlayRecordInfo();
			mInfo.setmMovieId(cursor.getString(0));
			mInfo.setmMovieName(cursor.getString(1));
			mInfo.setmImage(cursor.getString(2));
			mInfo.setmStaring(cursor.getString(3));
			mInfo.setmType(cursor.getString(4));
			mInfo.setmCurrentTime(cursor.getString(5));
			mInfo.setUrl(cursor.getString(6));
			mInfo.setUrlType(cursor.getString(7));
			MovieResourceInfo minfo = new MovieResourceInfo();
			minfo.setFromUrl(AndroidUtil.deserialize(cursor.getBlob(8)));
			mInfo.setMovieResourceInfo(minfo);
			mInfo.setMscore(cursor.getString(9));
		}
		cursor.close();
		return mInfo;
	}

	/**
	 * Returns all play records, most recent first by their time column, or null when there are
	 * none.
	 */
	public ArrayList<PlayRecordInfo> getPlayRecordList() {
		ArrayList<PlayRecordInfo> list = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		PlayRecordInfo mInfo = null;
		Cursor cursor = db.query(TABLE_PLAY_RECORD, new String[] { "id",
				"title", "image", "starring", "type", "currentTime", "url",
				"urltype", "urlmap", "score" }, null, null, null, null,
				"time desc");
		list = new ArrayList<PlayRecordInfo>();

		while (cursor.moveToNext()) {
			mInfo = new PlayRecordInfo();
			mInfo.setmMovieId(cursor.getString(0));
			mInfo.setmMovieName(cursor.getString(1));
			mInfo.setmImage(cursor.getString(2));
			mInfo.setmStaring(cursor.getString(3));
			mInfo.setmType(cursor.getString(4));
			mInfo.setmCurrentTime(cursor.getString(5));
			mInfo.setUrl(cursor.getString(6));
			mInfo.setUrlType(cursor.getString(7));
			MovieResourceInfo info = new MovieResourceInfo();
			info.setFromUrl(AndroidUtil.deserialize(cursor.getBlob(8)));
			mInfo.setMovieResourceInfo(info);
			mInfo.setMscore(cursor.getString(9));
			list.add(mInfo);
		}
		cursor.close();
		return list.isEmpty() ? null : list;
	}

	/**
	 * Deletes through getReadableDatabase, which works only while the helper hands back a writable
	 * database.
	 */
	public void deletePlayRecords() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		if (db != null) {
			db.delete(TABLE_PLAY_RECORD, null, null);
		}
	}

	/**
	 * Despite the parameter name, the match is on the url column. The result is the number of rows
	 * deleted, 0 when none matched or the database is null.
	 */
	public int deletePlayRecordById(String id) {
		int count = 0;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		if (db != null) {
			count = db.delete(TABLE_PLAY_RECORD, "url=?", new String[] { id });
		}
		return count;
	}

	/**
	 * Upserts by url. For a url with no record, getMovieRecord returns null, so a new row is
	 * inserted. For a url already stored, that row is updated in place, which keeps one record per
	 * url.
	 */
	public void savePlayRecordInfo(PlayRecordInfo mInfo) {
		if (getMovieRecord(mInfo.getUrl()) != null) {
			updateMovieRecord(mInfo);
		} else {
			savePlayRecord(mInfo);
		}
	}
}
