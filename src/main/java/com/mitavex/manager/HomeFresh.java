/*
 * Lazily created process-wide holder of one appIsFirst flag, which is false until set and kept
 * only in memory.
 */
package com.mitavex.manager;

public class HomeFresh {
	private static HomeFresh homeFresh;
	private boolean appIsFirst;
	public static HomeFresh getHomeFresh(){
		if(homeFresh==null){
			homeFresh=new HomeFresh();
		}
		return homeFresh;
	}
	public boolean isAppIsFirst() {
		return appIsFirst;
	}
	public void setAppIsFirst(boolean appIsFirst) {
		this.appIsFirst = appIsFirst;
	}
	
}
