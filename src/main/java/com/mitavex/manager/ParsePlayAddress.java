/*
 * Downloads the text at a video's smo address and, when every non-blank line has the form
 * name=URL, stores those lines as the video's play addresses; otherwise it records an error code
 * in the video's state. The same Video object is changed and returned in every case.
 */
package com.mitavex.manager;

import android.content.Context;

import com.mitavex.entity.Video;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 请求 smo 地址，得到 "清晰度=播放地址" 的列表（每行一条）
 */
public class ParsePlayAddress {
	private Proxy proxy;

	public ParsePlayAddress(Context context, Proxy proxy) {
		// A null proxy falls back to a direct connection.
		this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
	}

	public Video parsePlayaddress(Video video) {
		ArrayList<String> list = new ArrayList<String>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(video.getSmoAddress()).openConnection(proxy);
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() != 200) {
				video.setState(3);
				return video;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				String[] pair = line.split("=", 2);
				// A split limit of 2 keeps any later = signs inside the value. A line with no =,
				// or whose value lacks ://, stops parsing with state 4 and discards the lines
				// already read.
				if (pair.length != 2 || !pair[1].contains("://")) {
					video.setState(4);
					br.close();
					return video;
				}
				list.add(line);
			}
			br.close();
		} catch (SocketTimeoutException e) {
			video.setState(1);
			return video;
		} catch (IOException e) {
			video.setState(2);
			return video;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (list.isEmpty()) {
			video.setState(3);
		} else {
			video.setPlayAddress(list.toArray(new String[list.size()]));
		}
		return video;
	}
}
