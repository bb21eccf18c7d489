/*
 * Writes files to the external storage root when storage is mounted, returning false on any
 * failure instead of throwing. write appends text to a named file in a LorveNixPlayer folder and
 * serializes its directory creation and writes on one shared lock. writeBinFile overwrites a file
 * directly under the storage root.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class FileOperator {

	/**
	 * Lock shared by every write call; writeBinFile does not use it.
	 */
	private static Object syncObj = new Object();

	private  FileOperator(){
	}

	public static boolean isSDCardReady() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false when storage is unmounted, the folder cannot be created, a non-directory
	 * already has its name, or writing fails.
	 */
	public static final boolean write(final String fileName, final String text) {
		if (!FileOperator.isSDCardReady()) {
			return false;
		}

		File systemRoot;

		systemRoot = Environment.getExternalStorageDirectory();

		File dir = new File(systemRoot.getPath() + "/LorveNixPlayer");

		try {
			if (!dir.exists()) {
				synchronized (syncObj) {
					if (!dir.mkdir()) {
						return false;
					}
				}
			} else {
				if (!dir.isDirectory()) {
					return false;
				}
			}

			PrintWriter out = null;
			FileWriter fw = null;
			synchronized (syncObj) {
				try {
					// The true flag opens the file in append mode, so repeated calls add text to
					// the end of the file.
					fw = new FileWriter(dir.getPath() + "/" + fileName, true);
					out = new PrintWriter(fw);
					out.print(text);
					out.flush();
					out.close();
					fw.close();
					// Nulled after a successful close so the finally block does not close the
					// writers a second time.
					out = null;
					fw = null;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if(out!=null)
							out.close();
					} catch (Exception e) {
					}
					try {
						if(fw!=null)
							fw.close();
					} catch (Exception e) {
					}
				}
			}

			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Opens with a plain FileOutputStream, so an existing file at the path is replaced, not
	 * appended to.
	 */
	public static final boolean writeBinFile(String fileName, byte[] data) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		File sdcardDir = Environment.getExternalStorageDirectory();
		new StatFs(sdcardDir.getPath());
		String path = sdcardDir.getPath() + "/" + fileName;
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(path)));

			dos.write(data);

			dos.close();
			dos = null;

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if(dos!=null)
					dos.close();
			} catch (Exception e) {
			}
		}

		return true;
	}
}
