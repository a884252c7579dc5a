/*
 * Fetches a JSON version descriptor over HTTP and reports one channel's entry to a listener. Both
 * check methods share a lazily created static AsyncHttpClient and differ only in the descriptor
 * they request and their log text. The body must be a JSON object keyed by channel name, and each
 * entry's version, versionName, explain, lang, md5, minimum and url fields are copied into an
 * AppVersion.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import com.priveria.yy.sdk.config.AppVersion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotUpdateUtil {

	/**
	 * Created by whichever check runs first and reused by every later request.
	 */
	private static AsyncHttpClient sClient;

	/**
	 * Returns at once, and the result arrives later through one of the listener's two callbacks. A
	 * null listener is allowed.
	 */
	public static void checkSnapshotVersion(final String channel, String vername,
			final ICheckSnapVersionListener listener) {
		if (sClient == null) {
			sClient = new AsyncHttpClient();
		}

		sClient.get("https://dl.sample-host.example/apk/snapshort/snapshort.json", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// A non-200 status or a null body is reported as a failure. A body that fails to
				// parse, or has no entry for the channel, still reaches onCheckSucceed with an
				// AppVersion whose fields were never set from the response.
				if (statusCode == 200 && response != null) {
					AppVersion vi = new AppVersion();
					try {
						JSONObject respJson = new JSONObject(response);
						JSONObject verinfo = respJson.optJSONObject(channel);
						if (verinfo != null) {
							// The org.json opt getters return 0 for a missing number and an empty
							// string for missing text, so absent fields do not throw.
							vi.setVersionCode(verinfo.optInt("version"));
							vi.setVersionName(verinfo.optString("versionName"));
							vi.setExplain(verinfo.optString("explain"));
							vi.setLang(verinfo.optString("lang"));
							vi.setMd5Value(verinfo.optString("md5"));
							vi.setMiniVersionCode(verinfo.optInt("minimum"));
							vi.setUrl(verinfo.optString("url"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						android.util.Log.v("SnapshotUpdateUtil", "body:"+response);
					}
					Log.e("mark", "got snapshot update:" + vi);
					if (listener != null)
						listener.onCheckSucceed(vi);
				} else {
					if (listener != null)
						listener.onCheckFailed();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.i("SnapshotUpdateUtil", "post success. code=" + statusCode + ",result=" + responseBody);
				if (listener != null)
					listener.onCheckFailed();
			}
		});
	}

	/**
	 * Same request flow and parsing as checkSnapshotVersion, applied to the release descriptor.
	 */
	public static void checkReleaseVersion(final String channel, String vername,
			final ICheckSnapVersionListener listener) {
		if (sClient == null) {
			sClient = new AsyncHttpClient();
		}

		sClient.get("https://dl.sample-host.example/apk/r/update.json", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (statusCode == 200 && response != null) {
					AppVersion vi = new AppVersion();
					try {
						JSONObject respJson = new JSONObject(response);
						JSONObject verinfo = respJson.optJSONObject(channel);
						if (verinfo != null) {
							vi.setVersionCode(verinfo.optInt("version"));
							vi.setVersionName(verinfo.optString("versionName"));
							vi.setExplain(verinfo.optString("explain"));
							vi.setLang(verinfo.optString("lang"));
							vi.setMd5Value(verinfo.optString("md5"));
							vi.setMiniVersionCode(verinfo.optInt("minimum"));
							vi.setUrl(verinfo.optString("url"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						android.util.Log.v("SnapshotUpdateUtil", "release check body:"+response);
					}
					Log.e("mark", "got release update:" + vi);
					if (listener != null)
						listener.onCheckSucceed(vi);
				} else {
					if (listener != null)
						listener.onCheckFailed();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.i("SnapshotUpdateUtil", "release check post success. code=" + statusCode + ",result=" + responseBody);
				if (listener != null)
					listener.onCheckFailed();
			}
		});
	}

	public interface ICheckSnapVersionListener {
		void onCheckSucceed(AppVersion vi);

		void onCheckFailed();
	}

}
