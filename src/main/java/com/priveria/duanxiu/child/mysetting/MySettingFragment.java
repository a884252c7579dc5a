/*
 * Shows the signed-in user's settings page, with nickname and phone text and rows for debug
 * export, logout, lock screen, password, nickname and version. The profile is looked up in the
 * local contact table by the uid from ConfigLet. When a local row exists, its version is checked
 * against the server, and only a newer one triggers a full pull whose result lands in onPullDone;
 * when there is no row, the pull starts at once. Name and id edits returned as activity results
 * update the cached struct and the service config, and a password result logs out. Logout is
 * confirmed through a dialog, then told to the server when connected, before local session data is
 * cleared and the login screen opens.
 */
package com.priveria.duanxiu.child.mysetting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.contacts.processor.FriendRequestHelper;
import com.priveria.duanxiu.child.contacts.processor.PhonebookSyncher;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.login.LoginByAllActivity;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.child.outlets.UserInfoPuller;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.DraftPreferencesUtil;
import com.priveria.duanxiu.child.widget.dialog.CommonAlertDialog;
import com.priveria.duanxiu.child.widget.topbar.DefaultRightTopBar;
import com.priveria.duanxiu.content.ContactProvider;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.HashMap;

public class MySettingFragment extends BaseFragment implements
		View.OnClickListener, UserInfoPuller.IPullUserInfoListener {

	public static final int REQUEST_CODE_SET_NAME = 1;
	public static final int REQUEST_CODE_SET_ID = 2;
	public static final String EXTRA_OPERATION = "EXTRA_OPERATION";
	private static final int REQUEST_CODE_SET_PASSWORD = 3;
	private static final int REQUEST_CODE_REBIND_PHONE = 4;

	/**
	 * Inflated once and then reused each time onCreateView runs again.
	 */
	private View mInnerView;
	private TextView mNickName, mTvSetting, mTvAddDevice;
	private RelativeLayout mrlNickName, mrlPwd, mrlVersion;
	private TextView mPhone;
	private DefaultRightTopBar mTopbar;
	private CommonAlertDialog mLogoutDialog;
	/**
	 * Current user's profile. While it is null, onYYCreate and onResume reload it; otherwise they
	 * only refresh the text from it.
	 */
	private ContactInfoStruct mContactInfoStruct;
	/**
	 * Captured in onCreate so the nickname-update callback can reach a content resolver without
	 * calling getActivity().
	 */
	private Activity mContext;
	/**
	 * Set by initMyProfile. If the service is unbound, the previous value is kept, which is 0
	 * before the first successful read.
	 */
	private int mUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/** 防止重复实例化 */
		if (mInnerView == null) {
			mInnerView = inflater.inflate(R.layout.fragment_setting, container,
					false);

			mTopbar = (DefaultRightTopBar) mInnerView
					.findViewById(R.id.tb_topbar);
			mTopbar.setTitle(R.string.tab_my);

			mTvSetting = (TextView) mInnerView.findViewById(R.id.tv_setting);
			mTvSetting.setOnClickListener(this);

			mTvAddDevice = (TextView) mInnerView.findViewById(R.id.tv_add_device);
			mTvAddDevice.setOnClickListener(this);

			mrlPwd = (RelativeLayout) mInnerView.findViewById(R.id.rl_password);
			mrlPwd.setOnClickListener(this);

			mrlNickName = (RelativeLayout) mInnerView.findViewById(R.id.rl_nickname);
			mrlNickName.setOnClickListener(this);
			mNickName = (TextView) mInnerView.findViewById(R.id.tv_nickname);

			mPhone = (TextView) mInnerView.findViewById(R.id.tv_phone);

			mrlVersion = (RelativeLayout) mInnerView.findViewById(R.id.rl_version);
			mrlVersion.setOnClickListener(this);

			// 注销
			Button bt = (Button) mInnerView
					.findViewById(R.id.logout);
			bt.setOnClickListener(this);

			//锁屏
			RelativeLayout btlock = (RelativeLayout) mInnerView
					.findViewById(R.id.rl_lock);
			btlock.setOnClickListener(this);


			RelativeLayout rl = (RelativeLayout) mInnerView
					.findViewById(R.id.rl_profile);
			rl.setOnClickListener(this);

		} else {

			// A reused view is still attached to its old container, and returning a view that
			// already has a parent would make the framework throw when adding it, so it is
			// detached first.
			if (mInnerView.getParent() != null
					&& mInnerView.getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) mInnerView.getParent();
				parent.removeView(mInnerView);
			}
		}
		return mInnerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onYYCreate() {
		super.onYYCreate();
		Log.d("MySettingFragment", "onYYCreate");
		if (mContactInfoStruct == null) {
			initMyProfile();
		} else {
			mNickName.setText(mContactInfoStruct.name);
			mPhone.setText(mContactInfoStruct.phone);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("MySettingFragment", "onResume");
		if (mContactInfoStruct == null) {
			initMyProfile();
		} else {
			mNickName.setText(mContactInfoStruct.name);
			mPhone.setText(mContactInfoStruct.phone);
		}
	}

	@Override
	public void onPullDone(HashMap<Integer, ContactInfoStruct> userInfos) {
		// Results that arrive after the fragment has left its activity, or after the activity has
		// started finishing, are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		int myUid;
		try {
			// The pulled map is keyed by uid, so without the service there is no uid to pick this
			// user's entry.
			myUid = ConfigLet.myUid();
			ConfigLet.huanjuId();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
			return;
		}

		if (userInfos == null || userInfos.isEmpty()) {
			return;
		}

		// Only this user's entry is used; other uids in the map are ignored.
		mContactInfoStruct = userInfos.get(myUid);
		if (mContactInfoStruct != null) {
			mPhone.setText(mContactInfoStruct.phone);

			boolean forceLogout = false;
			if (forceLogout) {

			} else if (TextUtils.isEmpty(mContactInfoStruct.phone)
					|| mContactInfoStruct.phone.equals("0")) {

			}
		} else {
			// The pull succeeded, but the map held no entry for this uid.
			Toast.makeText(getActivity(),
					R.string.setting_profile_loading_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onPullFailed() {
		// Unlike onPullDone, this callback only checks that an activity is still attached.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), R.string.setting_profile_loading_failed,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the new nickname to the server first. Only when the server reports success are the
	 * local config and the contact row updated, so on failure those stay unchanged, although the
	 * caller has already changed the cached struct and the shown text.
	 */
	private void updateUserNickName(final int myUid, final String nickName) {
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("nick_name", nickName);

		Log.i("mysetting", "updating user nick name:" + nickName);

		try {
			AppUserLet.updateUserInfo(infoMap, new IResultListener() {
				@Override
				public void onOpSuccess() throws RemoteException {
					Log.i("mysetting", "update user nick name success");
					try {
						ConfigLet.setNickName(nickName);
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
					}

					ContentValues values = new ContentValues();
					values.put("name", nickName);
					// The row is matched by a quoted uid string, for example uid="12345".
					mContext.getContentResolver().update(
							ContactProvider.ContactInfo.CONTENT_URI, values,
							"uid=\"" + myUid + "\"", null);
				}

				@Override
				public void onOpFailed(int reason) throws RemoteException {
				}

				@Override
				public IBinder asBinder() {
					return null;
				}
			});
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the profile from the local table, then either checks the server version of an existing
	 * row or pulls the full profile when there is none. Both server paths call back into this
	 * fragment asynchronously.
	 */
	private void initMyProfile() {
		/* 初始化用户信息 */
		try {
			mUid = ConfigLet.myUid();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		// This may be null when no contact row exists yet for mUid, which selects the direct pull
		// below.
		mContactInfoStruct = ContactInfoUtils.contactInfoByUid(getActivity(),
				mUid);

		// 当前用户的联系人信息是否存在
		if (mContactInfoStruct != null) {
			mPhone.setText(mContactInfoStruct.phone);

			if (SystemClock.uptimeMillis() > 0) {
				android.util.Log.e("mark", "try my user info version:"
						+ mContactInfoStruct.version);
				try {
					UserInfoPuller.instance(getActivity())
							.pullUserInfoVersions(new int[] { mUid },
									new UserInfoPuller.IPullUserInfoVersionListener() {
										@Override
										public void onPullDone(
												HashMap<Integer, Integer> userInfos) {
											// The follow-up pull needs the bound service as well
											// as a live activity.
											if (getActivity() == null
													|| getActivity().isFinishing()
													|| !YYGlobals.isBound()) {
												return;
											}

											Integer curVersion = userInfos
													.get(mUid);
											if (curVersion != null) {
												// For example, a local version of 3 and a server
												// version of 4 start a full pull that ends in
												// onPullDone, while an equal or lower server version
												// does nothing.
												if (curVersion > mContactInfoStruct.version) {
													android.util.Log.e("mark",
															"my user info is changed:"
																	+ mContactInfoStruct.version
																	+ " ->"
																	+ curVersion);
													try {
														UserInfoPuller
																.instance(
																		getActivity())
																.pullUser(
																		new int[] { mUid },
																		MySettingFragment.this);
													} catch (YYServiceUnboundException e) {
														e.printStackTrace();
													}
												}
											}
										}

										@Override
										public void onPullFailed() {
										}
									});
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				UserInfoPuller.instance(getActivity()).pullUser(
						new int[] { mUid }, MySettingFragment.this);
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}

		try {
			// This runs after either branch and overwrites the nickname and phone text with
			// ConfigLet's values, so these win over the contact row's phone set above.
			mNickName.setText(ConfigLet.nickName());
			mPhone.setText(ConfigLet.phoneNo());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// With the service bound, the profile is reloaded on every successful result, not only
			// when nothing is cached.
			if (mContactInfoStruct == null || YYGlobals.isBound()) {
				initMyProfile();
			}

			switch (requestCode) {
			case REQUEST_CODE_SET_NAME:
				// A name change needs the cached struct for its uid and current name.
				if (mContactInfoStruct == null) {
					Toast.makeText(getActivity(), R.string.error_failed,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (data != null) {
					String name = data.getStringExtra("name");
					if (!TextUtils.isEmpty(name)) {
						mNickName.setText(name);
						// The server is called only when the name really changed; returning the
						// same name just sets the text.
						if (!TextUtils.equals(name, mContactInfoStruct.name)) {
							mContactInfoStruct.name = name;
							updateUserNickName(mContactInfoStruct.uid, name);
						}
					}
				}
				break;
			case REQUEST_CODE_SET_ID:
				if (mContactInfoStruct == null) {
					Toast.makeText(getActivity(), R.string.error_failed,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (data != null) {
					String id = data.getStringExtra("id");
					// The id is stored as given, even when null or empty, unlike the name branch,
					// which skips empty values.
					mContactInfoStruct.huanjuId = id;
					try {
						ConfigLet.setHuanjuId(id);
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_CODE_SET_PASSWORD:
				logout();
				break;
			case REQUEST_CODE_REBIND_PHONE:
				if (data != null) {
					String newPhone = data.getStringExtra("phone");
					if (!TextUtils.isEmpty(newPhone)) {
					}
				}
				break;
			default:
				break;
			}
			// The base class sees only results with RESULT_OK.
			super.handleActivityResult(requestCode, resultCode, data);
		}
	}

	private void onLogout() {
		// The dialog is built once and reused. Both buttons route to this fragment's onClick,
		// where a click on btn_positive is taken as confirmation.
		if (mLogoutDialog == null) {
			mLogoutDialog = new CommonAlertDialog(getActivity());
			mLogoutDialog.setTitle(getText(R.string.info));
			mLogoutDialog.setMessage(getText(R.string.shake_logout_tip));
			mLogoutDialog
					.setPositiveButton(getText(R.string.shake_setting_save), this);
			mLogoutDialog.setNegativeButton(getText(R.string.cancel), this);
		}

		mLogoutDialog.show();
	}

	private void onLockScreen() {}

	private void logout() {
		// When connected, local cleanup waits for the server's answer. A failure shows a toast and
		// leaves the user logged in. When not connected, cleanup runs at once.
		if (LinkdLet.isConnected()) {

			showProgress(R.string.logging_out);
			ClientLet.logoutFromServer(new IResultListener() {
				@Override
				public void onOpSuccess() throws RemoteException {
					hideProgress();
					doLogout();
				}

				@Override
				public void onOpFailed(final int reason) throws RemoteException {
					hideProgress();
					Toast.makeText(getActivity(), R.string.logout_fail,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public IBinder asBinder() {
					return null;
				}
			});
		} else {
			doLogout();
		}

	}

	/**
	 * Every step calls getActivity(), so this must run while the fragment is still attached. The
	 * login screen is started before this activity finishes.
	 */
	private void doLogout() {
		mTopbar.setShowConnectionEnabled(false);
		SharePrefMagager.setRunningStatus(getActivity(), 3);
		try {
			ConfigLet.clearLoginIMSI();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		ClientLet.logoutLocal(getActivity().getApplicationContext());
		clearContactRelatedDatas();
		DraftPreferencesUtil.clear(getActivity().getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginByAllActivity.class);
		startActivity(intent);
		PhonebookSyncher.getInstance(getActivity()).stopSync();
		YYCallDatabaseFactory.Init(getActivity());
		getActivity().finish();
	}

	/**
	 * Resets the in-memory contact, friend-request, tab and global state so the next login does
	 * not see the previous user's data.
	 */
	private void clearContactRelatedDatas() {
		FriendRequestHelper.getInstance().resetAll();
		ContactPool.getInstance().resetAll();
		FragmentTabs.resetStates();
		UIGlobalInit.resetForLogout();
	}

	@Override
	public void onClick(View v) {
		// This is a separate if rather than part of the else-if chain below, so the confirm button
		// is checked on its own before the row ids.
		if (v.getId() == R.id.btn_positive) {
			logout();
		}
		// 导出调试文件
		if (v.getId() == R.id.rl_profile) {
			// The profile row exports a debug file rather than opening a profile editor.
			YYDebug.exportDebugFile(getActivity());
		}
		// 注销
		else if (v.getId() == R.id.logout) {	
			onLogout();
		}
		//锁屏
		else if (v.getId() == R.id.rl_lock) {
			onLockScreen();
		}
		else if (v.getId() == R.id.rl_password) {

		}
		else if (v.getId() == R.id.rl_nickname) {

		}
		// 版本信息
		else if (v.getId() == R.id.rl_version) {

		}

	}

}
