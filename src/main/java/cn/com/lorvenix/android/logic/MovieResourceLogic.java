/*
 * Fetches a movie's list of playable resources from the server and reports the outcome, and fronts
 * the local play-record store. getLinkList builds a request tagged with type 70 that carries the
 * movie id as a parameter. When the response arrives, onRequestFinshed reads that id back, so
 * every success or error event names the movie it concerns. Send-mail responses are reported as a
 * bare success or error event. Play-record calls go straight to the shared DataControler instance;
 * the two delete methods raise delete events, while save and list return without notifying.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieResourceLogic extends BaseLogic {

	/**
	 * Singleton taken in the constructor; every play-record method delegates to it.
	 */
	private DataControler dataControler;

	/**
	 * Event ids passed to notify and compared by listeners; the values are distinct among the
	 * constants of this class.
	 */
	public static final int EVENT_DOWN_LINK_SUCCESS = 0;
	public static final int EVENT_DOWN_LINK_ERROR = -1;

	public static final int EVENT_SEND_MAIL_SUCCESS = 1;
	public static final int EVENT_SEND_MAIL_ERROR = 2;
	public static final int EVENT_DOWN_LINK_NO_NET = 3;// 无网络事件

	public static final int EVENT_DELETE_PLAY_RECORD_SUCCESS = 4;
	public static final int EVENT_DELETE_PLAY_RECORD_ERROR = 5;

	public MovieResourceLogic() {
		super();
		dataControler = DataControler.getInstance();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void destroy() {

	}

	@Override
	public void onRequestFinshed(Response response) {
		int responseCode = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String result = response.getmContent();
		// Some responses carry their body only as a stream, so the text is read out of the
		// response when no parsed content is set.
		if (result == null) {
			result = AndroidUtil.streamToString(response);
		}

		// Type 70 matches the type set in getLinkList; the movieId read below is the parameter
		// added there.
		if (type == 70) {// 获取电影视频源列表
			String movieId = response.getmRequest().getParameter("movieId")
					.toString();
			// Four outcomes report EVENT_DOWN_LINK_ERROR with the movie id: transport failure, a
			// return_code other than SERVER_SUCCESS, a null list from the parser, or an exception
			// while parsing. Only a parsed list reaches the success event, with the list first and
			// the movie id second.
			if (responseCode == Response.CODE_SUCCESS) {
				try {
					JSONObject object = new JSONObject(result);
					int returnCode = object.optInt("return_code");
					if (returnCode == Response.SERVER_SUCCESS) {
						JSONArray array = object.optJSONArray("resources");

						ArrayList<MovieResourceInfo> list = RequestParserJson
								.parsePlayResourceList(array);
						if (list == null) {
							notify(EVENT_DOWN_LINK_ERROR,
									new Object[] { movieId });
						} else {
							notify(EVENT_DOWN_LINK_SUCCESS, list, movieId);
						}
					} else {
						notify(EVENT_DOWN_LINK_ERROR, new Object[] { movieId });
					}
				} catch (Exception e) {
					notify(EVENT_DOWN_LINK_ERROR, new Object[] { movieId });
				}
			} else {
				notify(EVENT_DOWN_LINK_ERROR, new Object[] { movieId });
			}
		} else if (type == Request.REQUEST_TYPE_SEND_MAIL) {// 发送邮件
			if (responseCode == Response.CODE_SUCCESS) {
				notify(EVENT_SEND_MAIL_SUCCESS);
			} else {
				notify(EVENT_SEND_MAIL_ERROR);
			}
		}
	}

	// 所有电影版本列表请求 movieId为电影id
	public void getLinkList(String movieId, String codec) {
		// Passing this makes onRequestFinshed the callback for the response.
		Request request = new Request(this);
		request.addParameter(SysConstants.KEY_CACHE, true);
		String ssic = getApplication().getValue("ssic");
		// The user id is sent empty; the session is carried by the ssic value.
		String userId = "";
		String body = RequestWrapperJson.getMovieResouce(ssic, userId,
				movieId, "mp4", 0, 20, codec);
		request.setBody(body);
		// Kept on the request so the response handler can tag its events with the same movie id.
		request.addParameter("movieId", movieId);
		request.setType(70);
		request.setUrl(getApplication().getValue("getMoviePlayResourceList"));

		int error = this.sendRequest(request);
		// 返回-1表示无网络
		if (-1 == error) {
			notify(EVENT_DOWN_LINK_NO_NET);
		}
	}

	public void savePlayRecordInfo(PlayRecordInfo info) {
		dataControler.savePlayRecordInfo(info);
	}

	public ArrayList<PlayRecordInfo> getPlayRecordList() {
		return dataControler.getPlayRecordList();
	}

	public void deletePlayRecordById(String id) {
		// Success requires a return of exactly 1 from the store; 0 or any other value raises the
		// error event.
		if (dataControler.deletePlayRecordById(id) == 1) {
			notify(EVENT_DELETE_PLAY_RECORD_SUCCESS);
		} else {
			notify(EVENT_DELETE_PLAY_RECORD_ERROR);
		}
	}

	public void deletePlayRecords() {
		// The result of the bulk delete is not checked, so success is notified in every case.
		dataControler.deletePlayRecords();
		notify(EVENT_DELETE_PLAY_RECORD_SUCCESS);
	}

}
