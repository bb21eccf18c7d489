/*
 * Serves files from one directory over HTTP to the box, with at most one server per process.
 * startServer closes any running server, binds the port and starts an accept thread, and each
 * connection is then handled on its own thread. Only the request line is read: the method must be
 * GET, and only the last path component names the file.
 */
package com.solletia.nscreen.client.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Minimal HTTP file server, one per process: answers GET /name with the file of that name in the
 * document directory, so the box can download a file from the phone.
 */
public class NanoHTTPD implements Runnable {
	private static NanoHTTPD instance;
	private final ServerSocket serverSocket;
	private File documentDir;

	private NanoHTTPD(int port, File root) throws IOException {
		serverSocket = new ServerSocket(port);
		documentDir = root;
		// The accept loop starts inside the constructor, so the server is listening before
		// startServer returns.
		new Thread(this, "NanoHTTPD").start();
	}

	public static synchronized NanoHTTPD startServer(int port, File root) throws IOException {
		// The old socket is closed first so the same port can be bound again.
		stopServer();
		instance = new NanoHTTPD(port, root);
		return instance;
	}

	public static synchronized void stopServer() {
		if (instance != null) {
			try {
				// Closing makes the blocked accept throw; isClosed is then true and the loop ends.
				instance.serverSocket.close();
			} catch (IOException e) {
			}
			instance = null;
		}
	}

	public static NanoHTTPD getInstance() {
		return instance;
	}

	public String getDocumentDir() {
		return documentDir.getPath();
	}

	public void setDocumentDir(String dir) {
		// Each later request resolves names against the new directory.
		documentDir = new File(dir);
	}

	public void setDocumentDir(File dir) {
		documentDir = dir;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				new Thread() {
					public void run() {
						serve(s);
					}
				}.start();
			} catch (IOException e) {
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			StringBuilder line = new StringBuilder();
			// Each byte is cast to a char, so only ASCII request lines read correctly; the headers
			// after the first line are never read.
			for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
				line.append((char) c);
			}
			String[] req = line.toString().trim().split(" ");
			// getName keeps only the last component: "GET /a/b.mp4" serves "b.mp4" from the
			// directory, and "GET /x.mp4?a=1" looks for a file literally named "x.mp4?a=1".
			File f = req.length > 1 ? new File(documentDir, new File(req[1]).getName()) : null;
			OutputStream out = s.getOutputStream();
			// split always yields at least one element, so req[0] exists; a missing path, another
			// method or a missing file all get an empty 404.
			if (!"GET".equals(req[0]) || f == null || !f.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
			} else {
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ f.length() + "\r\n\r\n").getBytes());
				InputStream fin = new FileInputStream(f);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = fin.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					fin.close();
				}
			}
			out.flush();
		} catch (IOException e) {
		} finally {
			try {
				// The connection is closed whether or not serving failed, and errors are ignored.
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
