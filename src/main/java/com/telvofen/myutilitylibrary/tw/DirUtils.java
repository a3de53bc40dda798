/*
 * Static helpers for paths: test whether one exists, make a folder tree, and load an app asset as
 * a JSON object.
 */
package com.telvofen.myutilitylibrary.tw;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 檔案與資料夾工具
 */
public class DirUtils {
	
	private DirUtils(){}
	
	public static boolean fileExists(String path){
		return new File(path).exists();
	}
	
	/**
	 * Makes the folder and any missing parents.
	 */
	public static boolean mkDir(String path){
		// mkdirs also returns false when the folder already exists.
		return new File(path).mkdirs();
	}
	
	/**
	 * Reads an asset file as UTF-8 text into a JSONObject.
	 */
	public static JSONObject getAssetsJSON(String fileName, Context context) throws IOException, JSONException{
		InputStream is = context.getAssets().open(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding only once all bytes are gathered keeps a UTF-8 character split across two
		// 4096-byte reads intact.
		return new JSONObject(out.toString("UTF-8"));
	}
}
