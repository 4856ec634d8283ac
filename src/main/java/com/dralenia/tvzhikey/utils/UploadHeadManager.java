/*
 * Uploads an avatar in two calls. getToken posts the user id and type to the token endpoint, and
 * the returned text is the token. upLoadHead then puts that token in the query string and posts
 * the raw file bytes as the body. Each result reaches the caller through ManagerCallBack.
 */
package com.dralenia.tvzhikey.utils;

import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvzhikey.constant.NetURL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

/** 头像上传：先取上传凭证，再带凭证上传图片 */
public class UploadHeadManager {

	/** 返回内容即上传凭证 */
	public void getToken(int type, String userId, String name, boolean isPublic, ManagerCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("userid", userId);
		MyHttpRequest.sendPost(params, NetURL.UPLOAD_TOKEN, callBack);
	}

	/** 返回内容为图片地址 */
	public void upLoadHead(String filepath, String token, ManagerCallBack<String> callBack) {
		File file = filepath == null ? null : new File(filepath);
		// A null path, or a path that is not a regular file, fails at once without sending a
		// request.
		if (file == null || !file.isFile()) {
			callBack.onFailure("文件不存在");
			return;
		}
		byte[] data;
		String url;
		try {
			data = readFile(file);
			// A null token is sent as empty. URL encoding keeps characters such as & or = from
			// breaking the query.
			url = NetURL.UPLOAD_HEAD + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
		} catch (Exception e) {
			callBack.onFailure("读取文件失败");
			return;
		}
		RequestParams params = new RequestParams();
		params.setBodyEntity(new ByteArrayEntity(data));
		MyHttpRequest.sendPost(params, url, callBack);
	}

	private static byte[] readFile(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB chunks until the end of the stream, so the whole file is held in
			// memory before the upload.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
