/*
 * Fetches a movie's actor list from the server and reports the outcome to observers as one of four
 * events. getActorList builds the JSON request and hands it to the shared sendRequest path. The
 * reply comes back through onRequestFinshed, which parses it and passes the list on together with
 * the movie id and flag that were stored on the request.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActorLogic extends BaseLogic {
	public final static int EVENT_GET_ACTOR_LIST_SUCCESS = 0;
	public final static int EVENT_GET_ACTOR_LIST_ERROR = 1;
	public final static int EVENT_GET_ACTOR_LIST_NO_VALUE = 2;
	public final static int EVENT_GET_ACTOR_LIST_NO_NET = 3;
	public final static String MORE = "more", FRIST = "frist";

	private String mMovieId = "";

	@Override
	protected void destroy() {

	}

	public void getActorList(String id, int start, int limit, String api) {
		String body = RequestWrapperJson.getActorList(id, start, limit);
		Request req = new Request(this);
		req.setBody(body);
		// Stored on the request so the response handler can send them back with the result.
		// onRequestFinshed reads both with toString and would fail if either were absent.
		req.addParameter("movieId", id);
		req.addParameter("flag", api);
		req.setType(Request.REQUEST_TYPE_GET_ACTOR_LIST);
		req.setUrl(getApplication().getValue("getActorByMovie"));
		int res = sendRequest(req);
		// With no network, sendRequest has already called onRequestFinshed with an error code.
		// Listeners therefore get EVENT_GET_ACTOR_LIST_ERROR first and then this NO_NET event
		// carrying the flag.
		if (res == -1) {
			notify(EVENT_GET_ACTOR_LIST_NO_NET, api);
		}
	}

	@Override
	protected void init() {

	}

	@Override
	public void onRequestFinshed(Response response) {
		int code = response.getmResponseCode();
		int type = response.getmRequest().getType();
		String result = response.getmContent();
		if (result == null) {
			// When no content was set, the body is read from the response itself.
			result = AndroidUtil.streamToString(response);
		}
		ArrayList<ActorInfo> dataList = null;
		/*
		 * 得到演员列表
		 */
		if (type == Request.REQUEST_TYPE_GET_ACTOR_LIST) {
			String movieId = response.getmRequest().getParameter("movieId")
					.toString();
			String flag = response.getmRequest().getParameter("flag").toString();
			if (code == Response.CODE_SUCCESS) {
				if (result != null && !result.equals("")) {
					try {
						JSONObject resultJson = new JSONObject(result);
						int return_code = resultJson.optInt("return_code");
						// A reply without return_code reads as 0 through optInt and is compared
						// like any other code.
						if (return_code != Response.SERVER_SUCCESS) {
							notify(EVENT_GET_ACTOR_LIST_ERROR);
							return;
						} else {
							// getJSONArray throws when "actors" is missing, which lands in the
							// JSONException branch and is reported as an error.
							dataList = RequestParserJson.parseActorList(resultJson
									.getJSONArray("actors"));
							// A well-formed but empty list is reported as NO_VALUE rather than as
							// an error, still carrying the flag and movie id.
							if (dataList != null && dataList.size() > 0) {
								notify(EVENT_GET_ACTOR_LIST_SUCCESS, dataList, flag, movieId);
							} else {
								notify(EVENT_GET_ACTOR_LIST_NO_VALUE, flag, movieId);
							}
						}
					} catch (JSONException e) {
						// A JSON failure is logged and reported to listeners as an error.
						e.printStackTrace();
						notify(EVENT_GET_ACTOR_LIST_ERROR);
					}
				} else {
					notify(EVENT_GET_ACTOR_LIST_ERROR);
				}
			} else {
				notify(EVENT_GET_ACTOR_LIST_ERROR);
			}
		}
	}
}
