/*
 * Holds one static instance of each logic class. init creates them all and then starts each one;
 * destroy ends them all and sets the fields to null. The getters return null before init or after
 * destroy.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;

public class LogicMgr {

	private static ImageLogic imageLogic = null;
	private static MovieListLogic movieListLogic = null;
	private static UpdateLogic updateLogic = null;
	private static LoginLogic loginLogic = null;
	private static MovieResourceLogic downLoadLinkLogic = null;
	private static OffLineLogic offLineLogic = null;
	private static ActorLogic actorLogic = null;
	private static ChannelLogic channelLogic = null;

	/**
	 * Calls end() on every field, so calling it before init throws a NullPointerException at the
	 * first field.
	 */
	public static void destroy() {
		loginLogic.end();
		movieListLogic.end();
		imageLogic.end();
		updateLogic.end();
		downLoadLinkLogic.end();
		offLineLogic.end();
		actorLogic.end();
		channelLogic.end();
		imageLogic = null;
		loginLogic = null;
		movieListLogic = null;
		updateLogic = null;
		downLoadLinkLogic = null;
		offLineLogic = null;
		actorLogic = null;
		channelLogic = null;
	}

	public static ActorLogic getActorLogic() {
		return actorLogic;
	}

	public static ChannelLogic getChannelLogic() {
		return channelLogic;
	}

	public static MovieResourceLogic getDownLoadLinkLogic() {
		return downLoadLinkLogic;
	}

	public static ImageLogic getImageLogic() {
		return imageLogic;
	}

	public static LoginLogic getLoginLogic() {
		return loginLogic;
	}

	public static MovieListLogic getMovieListLogic() {
		return movieListLogic;
	}

	public static OffLineLogic getOffLineLogic() {
		return offLineLogic;
	}

	public static UpdateLogic getUpdateLogic() {
		return updateLogic;
	}

	/**
	 * All instances are created before any is started, so a started logic can already reach the
	 * others through these getters. The context argument is not used.
	 */
	public static void init(Context context) {

		movieListLogic = new MovieListLogic();
		imageLogic = new ImageLogic();
		updateLogic = new UpdateLogic();
		loginLogic = new LoginLogic();
		downLoadLinkLogic = new MovieResourceLogic();
		offLineLogic = new OffLineLogic();
		actorLogic = new ActorLogic();
		channelLogic  = new ChannelLogic();
		
		movieListLogic.start();
		imageLogic.start();
		updateLogic.start();
		loginLogic.start();
		downLoadLinkLogic.start();
		offLineLogic.start();
		actorLogic.start();
		channelLogic.start();
	}
}
