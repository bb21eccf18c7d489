/*
 * Front for the app's local storage: one lazily created instance forwards movie, favourites,
 * play-record, channel and property calls to the DatabaseUtil it holds, and does file storage
 * itself. Objects are written and read with Java serialization, by default under the app data
 * dir's "movielist" folder. The download list is rebuilt by deserializing every ".obj" file in the
 * download logic's directory. Cinema XML goes to text files under the temp path's "cinema" folder.
 * I/O errors are printed and swallowed, so callers see null, an empty list or no effect.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataControler {

	/**
	 * Shared instance, built on the first getInstance call and returned by every later one.
	 */
	private static DataControler dataControler;

	private DatabaseUtil mDatabaseUtil;

	private DataControler() {
		// Fetched once here, so every forwarding method below goes through the same DatabaseUtil.
		mDatabaseUtil = DatabaseUtil.getInstance();
	}

	public static DataControler getInstance() {
		if(dataControler == null) {
			dataControler = new DataControler();
		}
		return dataControler;
	}
	
	//清空电影数据库表
	public void clearMovieTable() {
		mDatabaseUtil.deleteMovie();
	}

	/**
	 * 删除缓存：文件直接删除，目录则删除其中的文件
	 * 
	 * @param path
	 */
	public void delCache(String[] path) {
		// Each path gets its own try block, so a failure on one entry does not stop the rest.
		for (int i = 0; i < path.length; i++) {
			try {
				File file = new File(path[i]);
				if (file.isDirectory()) {
					// Only direct children are deleted. A subfolder that still holds files is not
					// emptied, and the given directory itself is kept.
					File[] listFile = file.listFiles();
					if (listFile != null) {
						for (int j = 0; j < listFile.length; j++) {
							if (listFile[j].exists()) {
								listFile[j].delete();
							}
						}
					}
				} else {
					if (file.exists()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void delCinema() {
		// Same folder that saveCinema writes to and readCinema reads from.
		String path = AndroidFileUtils.getTempFilePath() + "/cinema/";
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] imgFiles1 = file.listFiles();
			for (int i = 0; i < imgFiles1.length; i++) {
				imgFiles1[i].delete();
			}
		}
		// Runs even when the folder is missing; File.delete then just returns false.
		file.delete();
	}

	public void deleteCollectMovieById(String id) {
		mDatabaseUtil.deleteCollectMovie(id);
	}

	public void deleteCollectMovies() {
		mDatabaseUtil.deleteCollectMovies();
	}

	/**
	 * 清空数据库频道表
	 */
	public void deleteMNAV() {
		mDatabaseUtil.deleteMNAV();
	}

	public void deleteObject(String objName) {
		// Uses the same default folder as the two-argument saveObject and the one-argument
		// getObject, so a name saved there can be removed here.
		deleteObject(AndroidFileUtils.getAppDataDir() + "/movielist", objName);
	}

	/**
	 * 删除文件夹里面对象
	 * 
	 * @param dir
	 * @param objName
	 */
	public void deleteObject(String dir, String objName) {
		File dirFile = new File(dir, objName);
		dirFile.delete();
	}

	public int deletePlayRecordById(String id) {
		return mDatabaseUtil.deletePlayRecordById(id);
	}

	public void deletePlayRecords() {
		mDatabaseUtil.deletePlayRecords();
	}

	public void deleteProperty(String mKey) {
		mDatabaseUtil.deleteProperty(mKey);
	}

	public boolean getCollectMovieById(String id) {
		return mDatabaseUtil.getCollectMovieById(id);
	}

	public ArrayList<FilmInfo> getCollectMovieList() {
		return mDatabaseUtil.getCollectMovieList();
	}

	public ArrayList<DownLoadInfo> getDownList() {
		ArrayList<DownLoadInfo> downList = new ArrayList<DownLoadInfo>();

		DownLoadLogic instance = DownLoadLogic.getInstence();
		String downDir = instance.getDownDir();

		File dirFile = new File(downDir);
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty. Its order is not defined, so the order of the returned list is not either.
		File[] files = dirFile.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isFile()) {
					String fileName = file.getName();
					if (fileName.endsWith(".obj")) { // 下载对象文件

						DownLoadInfo info = null;

						try {
							// getObject returns null for a file it cannot read, so that file is
							// skipped. A file holding another type fails the cast below and is
							// skipped by the catch.
							Object getobj = getInstance().getObject(downDir,
									fileName);
							if (getobj != null) {
								info = (DownLoadInfo) getobj;
								downList.add(info);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return downList;
	}

	public boolean getIsCollectMovieById(String id) {
		return mDatabaseUtil.getIsCollectMovieById(id);
	}

	/**
	 * 查询频道表信息
	 */
	public HashMap<String, String> getMNAV() {
		return mDatabaseUtil.getMNAV();
	}

	public Object getObject(String objName) {
		return getObject(AndroidFileUtils.getAppDataDir() + "/movielist",
				objName);
	}

	/**
	 * 获取文件夹里面对象
	 * 
	 * @param dir
	 * @param objName
	 * @return
	 */
	public Object getObject(String dir, String objName) {
		// Stays null when the file is absent or deserialization fails, so null means either "never
		// saved" or "unreadable".
		Object resultObj = null;

		ObjectInputStream ois = null;
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		try {
			File tempFile = new File(dir, objName);
			if (tempFile.exists()) {
				fis = new FileInputStream(tempFile);
				bis = new BufferedInputStream(fis);
				ois = new ObjectInputStream(bis);
				// Reads a single object, the one saveObject wrote; the caller must cast it to the
				// type it expects.
				resultObj = ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}

				if (fis != null) {
					fis.close();
				}

				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
			}
		}

		return resultObj;
	}

	public ArrayList<PlayRecordInfo> getPlayRecordList() {
		return mDatabaseUtil.getPlayRecordList();
	}

	public String readCinema(String cinemaName) {
		InputStream input = AndroidFileUtils.readFile(AndroidFileUtils
				.getTempFilePath() + "/cinema/" + cinemaName);
		if (input != null) {
			return AndroidUtil.streamToString(input);
		}
		return null;
	}

	public void saveCinema(String cinemaName, String xml) {
		// Null or empty XML is ignored, so any earlier file for that cinema stays in place.
		if (xml != null && !"".equals(xml)) {
			String tempPath = AndroidFileUtils.getTempFilePath() + "/cinema/";
			// getBytes encodes with the platform default charset.
			AndroidFileUtils.writeFileFromBuffer(tempPath, cinemaName,
					xml.getBytes());
		}
	}

	public long saveCollectMovie(FilmInfo info) {
		return mDatabaseUtil.saveCollectMovie(info);
	}

	public void saveImage(ImageInfo img) {
		AndroidFileUtils.writeFileFromBitmap(img.getmImage(), img.getmUrl());
	}

	public void saveMovie(FilmInfo model) {
		mDatabaseUtil.saveMovie(model);
	}

	public void saveObject(Object obj, String objName) {
		saveObject(obj, AndroidFileUtils.getAppDataDir() + "/movielist",
				objName);
	}

	/**
	 * 保存对象文件
	 * 
	 * @param obj
	 * @param dir
	 * @param objName
	 */
	public void saveObject(Object obj, String dir, String objName) {
		ObjectOutputStream os = null;
		BufferedOutputStream bos = null;
		FileOutputStream fs = null;
		try {
			// The folder is created first because the FileOutputStream below cannot create missing
			// parent directories.
			AndroidFileUtils.createDir(dir);

			File dirFile = new File(dir, objName);
			if (!dirFile.exists()) {
				dirFile.createNewFile();
			}

			// Opening the stream truncates an existing file, so each save replaces the previous
			// object stored under that name.
			fs = new FileOutputStream(dirFile);
			bos = new BufferedOutputStream(fs);

			os = new ObjectOutputStream(bos);

			// obj and everything it references must be Serializable; otherwise the write throws
			// and the exception is only printed.
			os.writeObject(obj);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}

				if (fs != null) {
					fs.close();
				}

				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}

	}

	public void savePlayRecordInfo(PlayRecordInfo info) {
		mDatabaseUtil.savePlayRecordInfo(info);
	}

	public void saveProperty(String key, String value, String type) {
		mDatabaseUtil.saveProperty(key, value, type);
	}

	/**
	 * 将map中的每一项按给定类型保存为属性
	 */
	public void saveProperty(HashMap<String, String> maps, String action) {
		if (maps == null) {
			return;
		}
		for (Map.Entry<String, String> entry : maps.entrySet()) {
			// Every entry is stored with the same type, passed in as action; a null map returns
			// before any save.
			this.saveProperty(entry.getKey(), entry.getValue(), action);
		}
	}

}
