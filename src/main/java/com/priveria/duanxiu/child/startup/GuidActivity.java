/*
 * Runs a first-use guide made of three parts: a pager of full-screen images, a choice between the
 * child and parent roles, and a button on the last page that registers a temporary account.
 * initView must run before initData and initEvent, because both use the views it looks up. Tapping
 * a role hides the first panel, shows the second and stores the role in the static TempTypeId. The
 * button then passes that role to ClientLet.registerPhoneAndLogin. On success the login info is
 * saved, the running status is set to 4, the main tabs open and this activity finishes; on failure
 * two toasts are shown.
 */
package com.priveria.duanxiu.child.startup;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.login.UserRegisterInfo;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.yy.sdk.service.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuidActivity extends BaseActivity {

	private TextView bt_exp;
	private RelativeLayout mGuidrl1;
	private RelativeLayout mGuidrl2;
	private TextView mChildId;
	private TextView mParentId;
	
	public static final int ChildId = 1;
	public static final int ParentId = 2;
	/**
	 * Static, so the choice outlives this instance. It stays 0 until a role button is tapped, and
	 * is passed as the role argument when registering.
	 */
	public static int TempTypeId = 0;
	
	private MyAdapter mAdapter;
	private ViewPager vp_guide;
	private int[] bgids = { R.drawable.news_guid_pic1, R.drawable.news_guid_pic2, R.drawable.news_guid_pic2 };
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private ProgressBar mFmtt_pg;
	private int mAppid;
	private long mLuid;
	private String mNewContent;
	private String passwdMd5 = "";
	private UserRegisterInfo mRegisterInfo = new UserRegisterInfo();
	public static long TempPhoneNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
		// Posts message 0, which the handler turns into a getHome call 1800 ms after creation.
		handler.sendEmptyMessageDelayed(0, 1800);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			getHome();
			super.handleMessage(msg);
		}

	};

	public void getHome() {
	}

	private void initEvent() {
		mChildId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGuidrl1.setVisibility(View.GONE);
				mGuidrl2.setVisibility(View.VISIBLE);
				TempTypeId = ChildId;
			}
		});
		mParentId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGuidrl1.setVisibility(View.GONE);
				mGuidrl2.setVisibility(View.VISIBLE);
				TempTypeId = ParentId;
			}
		});
		bt_exp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFmtt_pg.setVisibility(View.VISIBLE);
				// Disabling the button stops repeated taps from sending a second registration
				// while one is still in flight.
				bt_exp.setClickable(false);
				registerTempAccount();
			}
		});

		vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int id) {
				// Only the last page shows the button. With three images the last index is 2, so
				// pages 0 and 1 hide it.
				if (id == mImageViews.size() - 1) {
					bt_exp.setVisibility(View.VISIBLE);
				} else {
					bt_exp.setVisibility(View.GONE);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {
		// Builds one image view per drawable id, in array order; the adapter hands these same
		// views to the pager by position.
		for (int id : bgids) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(id);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews.add(imageView);
		}
		mAdapter = new MyAdapter();
		vp_guide.setAdapter(mAdapter);
	}

	private void initView() {
		setContentView(R.layout.news_activity_guid);

		vp_guide = (ViewPager) findViewById(R.id.vp_guide_bg);
		bt_exp = (TextView) findViewById(R.id.bt_guide_exp);
		mGuidrl1 = (RelativeLayout) findViewById(R.id.new_guid_rl1);
		mGuidrl2 = (RelativeLayout) findViewById(R.id.new_guid_rl2);
		
		mGuidrl1.setVisibility(View.VISIBLE);
		mGuidrl2.setVisibility(View.GONE);
		mChildId = (TextView) findViewById(R.id.news_guid_check_child_id);
		mParentId = (TextView) findViewById(R.id.news_guid_check_parent_id);
		mFmtt_pg = (ProgressBar) findViewById(R.id.fmtt_pg);
	}

	/**
	 * Serves the prebuilt views instead of creating new ones. instantiateItem adds the view at
	 * that position to the container and returns it as the page key, and destroyItem removes it.
	 * isViewFromObject compares by identity because the key and the view are the same object.
	 */
	private class MyAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		public int getCount() {
			return mImageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	/**
	 * Logs in directly with an empty name. On success the login IMSI is set to 0 first; then the
	 * UI thread hides progress, opens the main tabs and finishes. An auth failure shows the
	 * user-or-password message, and any other code shows its mapped text.
	 */
	private void loginTempAccount() {

		String name = "";
		ClientLet.loginLinkdDirectly(name, new IResultListener() {
			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onOpSuccess() throws RemoteException {
				
				try {
					ConfigLet.setLoginIMSI(GuidActivity.this.getApplicationContext(), 0);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						try {
							ConfigLet.myUid();
						} catch (YYServiceUnboundException e) {
							e.printStackTrace();
						}
						FragmentTabs.startMainUiAfterLogin(GuidActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onOpFailed(final int code) throws RemoteException {
				hideProgress();
				Log.i("TAG", "login with error " + code);
				if (code == YYError.USER_AUTH_FAIL) {
					showCommonAlert(0, R.string.user_or_pwd_err, null);
				} else {
					showCommonAlert(0, ResUtil.error2String(GuidActivity.this, code), null);
				}
			}
		});
	}
	
	private void registerTempAccount() {

		// Registers with phone number 0, an empty info map and the role chosen on the guide; the
		// nickname and password saved afterwards are both empty.
		Long phoneTemp = new Long(""+0);
		HashMap<String, String> infos = new HashMap<String, String>();
		
		mRegisterInfo.nickName = "";

		ClientLet.registerPhoneAndLogin(phoneTemp, false, infos, 2, TempTypeId, new IResultListener() {
			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onOpSuccess() throws RemoteException {
				try {
					// Persists nickname, phone and password hash through ConfigLet. If the service
					// is unbound, the trace is printed and the flow still goes on to the main UI.
					SplashActivity.saveLoginedInfo(mRegisterInfo, passwdMd5);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				SharePrefMagager.setRunningStatus(GuidActivity.this, 4);
				hideProgress();
				FragmentTabs.startMainUiAfterLogin(GuidActivity.this);
				finish();
			}

			@Override
			public void onOpFailed(final int error) throws RemoteException {
				hideProgress();
				// The mapped error text is shown first, for the long duration, followed by the
				// generic registration-failed message.
				Toast.makeText(GuidActivity.this, ResUtil.error2String(GuidActivity.this, error), Toast.LENGTH_LONG)
						.show();
				Toast.makeText(GuidActivity.this, getResources().getString(R.string.fmtt_register_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
