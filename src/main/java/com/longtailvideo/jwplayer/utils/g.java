/*
 * Holds file helpers for reading a UTF-8 text file whole or as lines, deleting a file tree, and
 * closing several streams quietly. Both readers close through the shared close helper in finally
 * and, on an IOException, return what was read so far, which is empty if the file could not be
 * opened.
 */
package com.longtailvideo.jwplayer.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class g {

	/** Read file contents into String */
	public static String a(File file) {
		InputStreamReader isr;
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		try {
			isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			reader = new BufferedReader(isr);
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(line);
				// readLine strips \n, \r or \r\n, so every line here ends in \n: "a\r\nb" becomes
				// "a\nb\n".
				content.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			a(reader);
		}
		return content.toString();
	}

	/** Read file contents into List of lines */
	public static List<String> b(File file) {
		InputStreamReader isr;
		BufferedReader reader = null;
		List<String> lines = new ArrayList<String>();
		try {
			isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
			reader = new BufferedReader(isr);
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			a(reader);
		}
		return lines;
	}

	/** Delete directory recursively */
	public static boolean c(File fileOrDirectory) {
		boolean ok = true;
		if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			if (children == null) {
				return false;
			}
			for (File child : children) {
				// Short-circuits: after the first child that fails, the remaining children are not
				// tried.
				ok = ok && c(child);
			}
		}
		// The directory is deleted only after its children, since delete fails on a non-empty
		// directory; a missing path returns false.
		return ok && fileOrDirectory.delete();
	}

	/** Simple close streams helper */
	public static void a(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
