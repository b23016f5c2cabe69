package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The markup of the file browser's pages: a folder's listing (its subfolders, then its files that
 * pass the filter) as rows of type inputfile, and the save-as page (the subfolders as rows of type
 * saveas). The bar on top (filebrowser) shows the folder's path.
 */
public class OpenFileView {

	/** The folder the file browser shows last. */
	public static String currentdirectory = "/";

	/**
	 * The listing of the folder path: one row per subfolder and per file whose extension is in
	 * filter (extensions separated by commas or semicolons; empty or null: all files). With
	 * isBody the rows alone (the content of the browser page's body), otherwise the whole page.
	 */
	public static String getPageXml(String path, String appId, String filter, boolean isBody) {
		StringBuilder rows = new StringBuilder();
		File[] files = children(path);
		for (File f : files) {
			if (f.isDirectory()) {
				row(rows, "inputfile", f, null);
			}
		}
		for (File f : files) {
			if (f.isFile() && passes(f.getName(), filter)) {
				row(rows, "inputfile", f, "sys:/img/file_icon.png");
			}
		}
		if (isBody) {
			return rows.toString();
		}
		return page(Utils.getFileShortName(path), "<filebrowser dirpath=\"" + Utils.escapexml(path) + "\" filter=\""
				+ Utils.escapexml(filter == null ? "" : filter) + "\"/>", rows.toString());
	}

	/** The save-as page for a download named fileName: the folder path with its subfolders. */
	public static String getDownloadFilePathXml(String fileName, String path) {
		StringBuilder rows = new StringBuilder();
		for (File f : children(path)) {
			if (f.isDirectory()) {
				row(rows, "saveas", f, null);
			}
		}
		return page(fileName, "<filebrowser dirpath=\"" + Utils.escapexml(path) + "\" browsertype=\"savefile\"/>",
				rows.toString());
	}

	private static File[] children(String path) {
		File[] files = path == null ? null : new File(path).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static boolean passes(String name, String filter) {
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot + 1) : "";
		ArrayList<String> exts = new ArrayList<String>();
		for (String e : filter.split("[,;]")) {
			exts.add(e.trim().replace("*", "").replace(".", "").toLowerCase());
		}
		return exts.contains(ext.toLowerCase());
	}

	private static void row(StringBuilder sb, String type, File f, String icon) {
		sb.append("<li type=\"").append(type).append("\" path=\"").append(Utils.escapexml(f.getAbsolutePath()))
				.append("\" caption=\"").append(Utils.escapexml(f.getName())).append('"');
		if (icon != null) {
			sb.append(" icon=\"").append(icon).append('"');
		}
		sb.append("/>");
	}

	private static String page(String title, String bar, String rows) {
		return "<html><head><title>" + Utils.escapexml(title) + "</title></head><div>" + bar + "</div><body>" + rows
				+ "</body></html>";
	}
}
