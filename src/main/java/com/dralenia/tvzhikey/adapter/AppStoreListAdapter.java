/*
 * Shows one row per app category, each with a horizontal strip of its apps, followed by a single
 * footer row. Tapping an app posts its download address as JSON to port 7766 at the IP from
 * DLNAUtils.getip(), or opens a device search dialog when that IP is null. One progress dialog,
 * created on first use, is shown before the request and closed when the request fails to start,
 * fails or gets a reply. The reply text decides which toast appears. The params and mJson fields
 * are rebuilt on each tap, so they hold only the latest request.
 */
package com.dralenia.tvzhikey.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;
import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.AppClassifyBean;
import com.dralenia.tvzhikey.beans.ResponseBean;
import com.dralenia.tvzhikey.dialog.CustomToast;
import com.dralenia.tvzhikey.dialog.MyProgressDialog;
import com.dralenia.tvzhikey.dialog.SearchDeviceDialog;
import com.dralenia.tvzhikey.dlna.utils.DLNAUtils;
import com.dralenia.tvzhikey.widget.HorizontalListView;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * Implements the cancel listener so it can pass itself to showProgressDialog; onCancel does
 * nothing, so cancelling the dialog does not stop a request already sent.
 */
public class AppStoreListAdapter extends BaseAdapter implements
		DialogInterface.OnCancelListener {

	private LayoutInflater inflater;
	private Activity mContext;
	private ArrayList<AppClassifyBean> appBeans;

	private HttpUtils httpUtils = null;
	private RequestParams params = null;
	private JSONObject mJson = null;
	private MyProgressDialog mProgressDialog = null;
	
	/**
	 * Replaced by a new dialog on each tap made while no IP is known.
	 */
	private SearchDeviceDialog deviceDialog = null;
	
	public AppStoreListAdapter(Activity context,
			ArrayList<AppClassifyBean> beans) {
		super();
		this.mContext = context;
		this.appBeans = beans;
		inflater = LayoutInflater.from(mContext);
		httpUtils = new HttpUtils();
	}

	@Override
	public int getCount() {
		// one extra row at the end for the footer text
		return appBeans.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position maps straight to the list index, so this holds only for category rows; the
		// footer's position equals appBeans.size() and has no bean.
		return appBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.app_list_item_item, null);
			holder.app_infos_layout = (LinearLayout) convertView
					.findViewById(R.id.app_infos_layout);
			holder.postion_tv = (TextView) convertView
					.findViewById(R.id.postion_tv);
			holder.app_name = (TextView) convertView
					.findViewById(R.id.app_classify_name);
			holder.app_classify_list = (HorizontalListView) convertView
					.findViewById(R.id.app_classify_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With 3 categories getCount() is 4, so position 3 is the footer: it shows only postion_tv
		// and hides the app layout.
		if (position == getCount() - 1) {
			holder.postion_tv.setVisibility(View.VISIBLE);
			holder.app_infos_layout.setVisibility(View.GONE);
		} else {
			holder.postion_tv.setVisibility(View.GONE);
			holder.app_infos_layout.setVisibility(View.VISIBLE);

			// A new strip adapter and click listener are set on every bind, so a recycled row
			// always shows and acts on the category at this position.
			final AppStoreListItemAdapter appItemAdapter = new AppStoreListItemAdapter(
					mContext, appBeans.get(position).softlist);
			holder.app_classify_list.setAdapter(appItemAdapter);
			holder.app_classify_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int pos, long id) {
							
							// The IP is read when the app is tapped, not when the row is bound, so
							// a device chosen after the list was drawn is used.
							final String ip = DLNAUtils.getip();
							
							if(ip != null){
								showProgressDialog(AppStoreListAdapter.this);
								// position picks the category row from the outer getView; pos
								// picks the app inside that row's strip.
								final String apkUrl = appBeans.get(position).softlist
										.get(pos).softaddr;

								mJson = new JSONObject();
								mJson.put("apkurl",apkUrl);

								try {
									params = new RequestParams();
									// requestId 1 travels with params into requestData, where
									// onSuccess reads it back.
									params.requestId = 1;
									params.setBodyEntity(new StringEntity(
											mJson.toJSONString(), "utf-8"));
									// The path is customizationinstall on the device; the JSON
									// body holds only apkurl and is sent as UTF-8.
									String url = "http://" + ip + ":7766/customizationinstall";
									requestData(params, url);
								} catch (Exception e) {
									e.printStackTrace();
									// A failure while building the body closes the dialog that was
									// just shown, since no callback will run to close it.
									removeProgressDialog();
								}
							}else{
								deviceDialog = new SearchDeviceDialog(mContext);
								deviceDialog.showWindow();
							}
						
						}
					});
			holder.app_name.setText(appBeans.get(position).classify);
		}

		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout app_infos_layout;
		public HorizontalListView app_classify_list;
		public TextView app_name;
		public TextView postion_tv;
	}

	/**
	 * Sends params as a POST body and reports the outcome only through toasts; the dialog opened
	 * by the caller is closed in onSuccess, onFailure and the catch below.
	 */
	public void requestData(final RequestParams params, String url) {

		try {
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Closing the dialog first means the dialog is closed whatever the
							// reply text is.
							removeProgressDialog();
							// The plain replies busy, success and holdon are matched exactly and
							// case-sensitively. Only other non-empty text is parsed as a
							// ResponseBean; text that is not JSON shows the failure toast.
							if (responseInfo.result.toString().equals("busy")) {
								CustomToast.show("设备忙，请稍后重试！",
										Toast.LENGTH_SHORT);

							} else if (responseInfo.result.toString().equals(
									"success")) {
								CustomToast.show(
										"命令发送成功！",Toast.LENGTH_SHORT);

							} else if (responseInfo.result.toString().equals(
									"holdon")) {
								CustomToast.show("正在安装，请稍候。。。。",Toast.LENGTH_SHORT);

							} else if (StringUtil.isNotEmpty(responseInfo.result
									.toString())) {

								ResponseBean responseBean = null;
								try {
									responseBean = JSON.parseObject(
											responseInfo.result.toString(),
											ResponseBean.class);
								} catch (Exception e) {
									// Other plain text from the device is a failed request.
									CustomToast.show("数据请求失败！",Toast.LENGTH_SHORT);
								}
								// A null bean means parsing failed and the toast was already
								// shown; a bean with success true shows no toast.
								if (responseBean != null) {
									if (responseBean.success) {
										int code = params.requestId;
									} else {
										CustomToast.show("数据请求失败！",Toast.LENGTH_SHORT);
									}
								}
							} else {
								CustomToast
										.show("数据请求失败！", Toast.LENGTH_SHORT);

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("failed", msg);
							removeProgressDialog();
							Toast.makeText(mContext, "亲，出错了哦!",
									Toast.LENGTH_SHORT).show();
						}
					});

		} catch (Exception e) {
			removeProgressDialog();
			e.printStackTrace();
		}
	}

	public final void showProgressDialog(
			android.content.DialogInterface.OnCancelListener mCancel) {

		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(mContext);
		}

		// Touching outside never closes the dialog, but cancelling still can, which calls the
		// listener passed in; the listener is set again on each call, so the last caller's
		// listener is the one used.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(mCancel);
		// Showing is skipped while the activity is finishing, so no dialog is attached to a
		// closing window.
		if (!mContext.isFinishing()) {
			mProgressDialog.show();
		}
	}

	public final boolean isProgressShowing() {
		return mProgressDialog != null ? mProgressDialog.isShowing() : false;
	}

	public final void removeProgressDialog() {
		// Does nothing when no dialog was ever created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
