/*
 * Keeps the user's ordered channel list and the movie-type catalogue. The list is stored under the
 * app data directory as "MyChannel", with the current main entries recorded beside it as
 * "MainChannel", and the catalogue is cached as "channel_movie_type". init loads the list. Each
 * edit saves it, and every edit except reordering also notifies EVENT_CHANNEL_CHANGE. A successful
 * movie-type reply replaces the main entries at the head of the list, while a failed reply still
 * sends EVENT_MOVIE_TYPE_SUCCESS with built-in data.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: ChannelLogic
 * @Description: 频道及影片类型管理
 */
public class ChannelLogic extends BaseLogic {

	public final static int EVENT_MOVIE_TYPE_SUCCESS = 1;

	public final static int EVENT_MOVIE_TYPE_ERROR = 2;

	public final static int EVENT_CHANNEL_CHANGE = 3;

	private ArrayList<SpecialInfo> mChannels = new ArrayList<SpecialInfo>();

	private String path;

	private SpecialInfoList mMovietype;

	/**
	 * Built-in main entries, shared by all instances and used when no movie-type list is
	 * available.
	 */
	private final static ArrayList<SpecialInfo> maintypes = new ArrayList<SpecialInfo>();
	static {
		SpecialInfo special = new SpecialInfo();
		special.setId("38");
		special.setSpecialtype("观影推荐");
		special.setDisplayimage("icon");
		special.setType("main");
		special.setDisplayimage("img/upload/0_519caaba5e3da.jpg");
		maintypes.add(special);

		special = new SpecialInfo();
		special.setSpecialtype("最新预告");
		special.setId("39");
		special.setDisplayimage("img/upload/0_519caaf056d82.jpg");
		special.setType("main");
		maintypes.add(special);

		special = new SpecialInfo();
		special.setSpecialtype("好莱坞大片");
		special.setType("main");
		special.setId("40");
		special.setDisplayimage("img/upload/0_519cb875adec4.jpg");
		maintypes.add(special);

	}

	private boolean hasNew;

	public ChannelLogic() {
		if (path == null) {
			path = AndroidFileUtils.getAppDataDir() + "/channelList";
		}
	}

	private void checkNew(SpecialInfoList newList, SpecialInfoList oldList) {
		if (newList.channelList != null && oldList.channelList != null) {
			for (SpecialInfo newone : newList.channelList)
				for (SpecialInfo oldOne : oldList.channelList) {
					// Entries match by specialtype, and a larger total marks the new one: an old
					// total of 10 and a new total of 12 flags it. hasNew stays set until setIsNew
					// clears it.
					if (newone.getSpecialtype().equals(oldOne.getSpecialtype())
							&& newone.getTotal() > oldOne.getTotal()) {
						newone.isNew = true;
						hasNew = true;
					}
				}
		}
	}

	private void load() {
		Object list = DataControler.getInstance().getObject(path, "MyChannel");
		Object mainList = DataControler.getInstance().getObject(path, "MainChannel");
		// Anything other than an ArrayList leaves the empty list from the field initializer in
		// place.
		if (list instanceof ArrayList) {
			mChannels = (ArrayList<SpecialInfo>) list;
		}
		SpecialInfoList movieTypes = (SpecialInfoList) DataControler
				.getInstance().getObject("channel_movie_type");

		if (mainList != null) {
			// The previous main entries are removed (removeAll matches by equals) before the
			// current ones go back at index 0. This keeps repeated loads from stacking duplicates
			// at the front.
			mChannels.removeAll((List<SpecialInfo>) mainList);
		}
		if (mainList == null) {
			// On first run the defaults are recorded as the main entries, so the next load can
			// strip them.
			DataControler.getInstance().saveObject(maintypes, path,
					"MainChannel");
		}
		// The cached catalogue's main list is used first, and the three defaults only when it is
		// missing or empty. load keeps the result in memory and does not save it.
		if (movieTypes == null || movieTypes.movietypelist == null
				|| movieTypes.movietypelist.size() == 0) {
			mChannels.addAll(0, maintypes);
		} else {
			mChannels.addAll(0, movieTypes.movietypelist);
		}
	}

	private void save() {
		DataControler.getInstance().saveObject(mChannels, path, "MyChannel");
		notify(EVENT_CHANNEL_CHANGE, mChannels);
	}

	private void saveNoNotify() {
		DataControler.getInstance().saveObject(mChannels, path, "MyChannel");
	}

	public void addChannel(SpecialInfo channel, int position) {
		// -1 appends. Any other position must lie within 0..size or add throws.
		if (position == -1) {
			mChannels.add(channel);
		} else {
			mChannels.add(position, channel);
		}
		save();
	}

	public void changeRang(int from, int to) {
		// The element is removed first, so to indexes the shortened list: with [A,B,C,D], from 0
		// and to 2 gives [B,C,A,D]. The new order is saved without notifying listeners.
		SpecialInfo channel = mChannels.remove(from);
		if (from < to) {
			mChannels.add(to, channel);
		} else {
			mChannels.add(to, channel);
		}
		saveNoNotify();
	}

	@Override
	protected void destroy() {

	}

	public List<SpecialInfo> getChannel() {
		// The live list is returned, so changes made through it are not stored until another edit
		// calls save.
		return mChannels;
	}

	public SpecialInfoList getMovieTypeFromCache() {
		SpecialInfoList movietype = mMovietype;
		// The copy from the last successful reply is used first, then the stored catalogue. The
		// result is null if neither exists.
		if (movietype == null) {
			movietype = (SpecialInfoList) DataControler.getInstance().getObject(
					"channel_movie_type");
			if (movietype == null) {
				return null;
			}
		}
		return movietype;
	}

	/**
	 * @param loadFromCache 是否从本地读取数据
	 */
	public int getMovieTypes(boolean loadFromCache) {
		// A stored catalogue is delivered synchronously and -1 is returned, which here means it
		// was served from storage. Otherwise the method returns the result of sendRequest.
		if (loadFromCache) {
			SpecialInfoList list = (SpecialInfoList) DataControler.getInstance()
					.getObject("channel_movie_type");
			if (list != null) {
				notify(EVENT_MOVIE_TYPE_SUCCESS, list);
				return -1;
			}
		}
		Request request = new Request(this);
		String body = RequestWrapperJson.getMovieTypes(getApplication()
				.getValue("ssic"));
		request.setBody(body);
		request.setType(Request.REQUEST_TYPE_MOVIE_TYPES);
		request.setUrl(getApplication().getValue("getMovieTypeList"));
		return sendRequest(request);
	}

	public boolean isHasNew() {
		return hasNew;
	}

	@Override
	protected void init() {
		load();
	}

	@Override
	public void onRequestFinshed(Response response) {
		int type = response.getmRequest().getType();
		int returnCode = response.getmResponseCode();
		String result = response.getmContent();
		if (result == null) {
			result = AndroidUtil.streamToString(response);
		}

		if (type == Request.REQUEST_TYPE_MOVIE_TYPES) {
			if (returnCode == Response.CODE_SUCCESS
					&& result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					int res = jo.optInt("return_code");
					if (res == Response.SERVER_SUCCESS) {
						SpecialInfoList movies = RequestParserJson
								.parseMovieTypesNew(jo);
						SpecialInfoList old = (SpecialInfoList) DataControler
								.getInstance().getObject(
										"channel_movie_type");
						// The comparison uses the stored catalogue before it is overwritten below,
						// so hasNew reflects what grew since the last fetch.
						if (old != null) {
							checkNew(movies, old);
						}
						mMovietype = movies;
						notify(EVENT_MOVIE_TYPE_SUCCESS, movies);

						DataControler.getInstance().saveObject(movies,
								"channel_movie_type");
						// Same strip-then-prepend as load, so the old reply's main entries are
						// replaced rather than duplicated. save then writes the list and notifies
						// EVENT_CHANNEL_CHANGE.
						Object oldMain = DataControler.getInstance().getObject(path, "MainChannel");
						if (oldMain != null) {
							mChannels.removeAll((List<SpecialInfo>) oldMain);
						}
						List<SpecialInfo> main = (movies.movietypelist == null
								|| movies.movietypelist.size() == 0) ? maintypes : movies.movietypelist;
						mChannels.addAll(0, main);
						DataControler.getInstance().saveObject(
								main, path, "MainChannel");
						save();
						return;
					} 
				} catch (Exception e) {
				}
			}
			/** 数据请求失败 */
			SpecialInfoList movies = new SpecialInfoList();
			// Any failure ends here: a bad response code, a null body, a non-success return_code,
			// or an exception in the block above. Eight genre-only entries plus the three defaults
			// are sent as EVENT_MOVIE_TYPE_SUCCESS without being stored, so listeners cannot tell
			// this from a real reply.
			ArrayList<SpecialInfo> families = new ArrayList<SpecialInfo>(9);
			SpecialInfo s1 = new SpecialInfo();
			s1.setSpecialtype("爱情");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("动作");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("科幻");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("战争");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("恐怖");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("动画");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("喜剧");
			families.add(s1);

			s1 = new SpecialInfo();
			s1.setSpecialtype("其他");
			families.add(s1);

			movies.typelist = families;
			movies.movietypelist = maintypes;
			notify(EVENT_MOVIE_TYPE_SUCCESS, movies);
		}
	}

	public void removeChannel(int position) {
		mChannels.remove(position);
		save();
	}

	public void removeChannel(SpecialInfo channel) {
		// Removes the first entry equal to channel. If none matches, the list is still saved and
		// listeners are still notified.
		mChannels.remove(channel);
		save();
	}

	public void setIsNew(boolean isNew) {
		hasNew = isNew;
	}
}
