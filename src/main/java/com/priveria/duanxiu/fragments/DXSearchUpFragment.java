/*
 * Shows the search results for "up" entries in a two-column list, loads them page by page, and
 * lets the user open an entry's zone or follow and unfollow it. DXSearchActivity drives the
 * fragment through an OnSearchListener, which carries the search word, page resets and the results
 * of activities started from here. Each page request goes to DataManager, and the returned beans
 * are appended to mArrayList. The same list instance backs DXUpAdapter, which packs two beans into
 * each row. Follow clicks store the clicked bean and may send the user to the login screen first.
 * When login returns through onResult, the follow request is sent again for that stored bean.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXSearchUpInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.view.DXListView;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

public class DXSearchUpFragment extends BaseFragment {
	private final String TAG = getClass().getName();

	/**
	 * These values are passed to handleAnchorData and decide what a null result list means: a new
	 * search clears the list, while a load-more request stops further paging.
	 */
	private final static int TYPE_SEARCH = 1;
	private final static int TYPE_LOAD_MORE = 2;

	/**
	 * Set in onCreate by casting the host activity, so the fragment must be hosted by
	 * DXSearchActivity or that cast throws.
	 */
	private DXSearchActivity mContext;
	/**
	 * One Toast is reused everywhere: its text is replaced and it is shown again, so a new message
	 * replaces the old one instead of queueing behind it.
	 */
	private Toast mToast;

	private RelativeLayout mContentLayout;
	private RelativeLayout mNoItemLayout;
	private DXListView mListView;
	private DXUpAdapter mAdapter;
	private EditText mSearchBarEdit;
	View view;

	/**
	 * The adapter holds this same instance, so every change made to it here must be followed by
	 * notifyDataSetChanged for the rows to update.
	 */
	private ArrayList<DXSearchUpInfoBean> mArrayList;
	/**
	 * Holds the current search word; load-more requests send it again together with the cursor id.
	 */
	private String mName;

	/**
	 * isLoadingMore stops onScroll from firing a second page request while one is pending, and
	 * every callback path clears it. ifNeedLoadMore turns false once a load-more request returns a
	 * null list, and only clean() sets it back to true.
	 */
	private boolean isLoadingMore = false;
	private boolean isFirstLoadData = true;
	private boolean ifNeedLoadMore = true;

	/**
	 * Stored on each follow click, so that after a login round trip onResult can send the follow
	 * request for the same bean.
	 */
	private DXSearchUpInfoBean mClickedItem; // 当前被点击Item
	/**
	 * The id that setServerFollowMsg sends, rather than the bean's own id, so callers must set it
	 * before calling that method.
	 */
	private String mUpId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof DXSearchActivity) {
			DXSearchActivity searchActivity = (DXSearchActivity) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate; the context is needed by the Toast, the adapter and the
		// network check in onCreateView.
		mContext = (DXSearchActivity) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root view is kept and inflated only once, with no parent. initData and initView
		// still run on every call, so a second call replaces the list and the adapter with empty
		// ones.
		if (view == null) {
			view = inflater.inflate(R.layout.dx_search_up_fragment, null);
		}
		initData();
		initView(view);
		initEvent();

		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			mContext.showNoNetworkTip();
		}

		return view;
	}

	private void initData() {
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mArrayList = new ArrayList<DXSearchUpInfoBean>();
		mName = "";
	}

	private void initView(View view) {
		mContentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
		mListView = (DXListView) view.findViewById(R.id.list_view);
		mNoItemLayout = (RelativeLayout) view.findViewById(R.id.layout_no_item);
		mNoItemLayout.setVisibility(View.INVISIBLE);

		// The adapter is given mArrayList itself, not a copy, so the fragment's changes to the
		// list are what it draws.
		mAdapter = new DXUpAdapter(mContext, mArrayList);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		// Registers with the host activity, which then delivers search submissions, page resets,
		// stored words and activity results through these four methods.
		mContext.setListenerByUpFrag(new DXSearchActivity.OnSearchListener() {

			@Override
			public void done(Bundle bn) {
				// A new search uses the cursor "0", which the response callback treats as
				// TYPE_SEARCH. This method does not clear mArrayList, because handleAnchorData
				// only appends; emptying the list is left to clean().
				mName = bn.getString("word", "");
				getServerAnchorListDAta(mName, "0", "-1");
			}

			@Override
			public void clean() { // 页面重置
				if (mArrayList != null) {
					mArrayList.clear();
					mAdapter.notifyDataSetChanged();
				}
				isLoadingMore = false;
				ifNeedLoadMore = true;
			}

			@Override
			public void onResult(int requestCode, int resultCode, Intent data) {
				// After a successful login from a follow click, the add request (type 1) is
				// retried for mClickedItem whatever its status is. A null data Intent throws
				// inside the try block and is only printed.
				if (resultCode == Constant.RESULT_CODE_LOGIN) {
					// 登陆成功
					if (requestCode == Constant.REQUEST_CODE_SEARCH) {
						try {
							boolean loginStatus = data.getBooleanExtra("loginStatus", false);
							if (loginStatus) {
								if (mClickedItem != null) {
									if (mClickedItem.getF_status().equals("1")) {
										mUpId = mClickedItem.getUp_id();
										setServerFollowMsg(mClickedItem, 1);
									} else if (mClickedItem.getF_status().equals("0")) {
										mUpId = mClickedItem.getUp_id();
										setServerFollowMsg(mClickedItem, 1);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (resultCode == Constant.RESULT_CODE_ANCHOR_ZONE) {

					// The zone screen returns an id and a follow status. Every bean whose up_id
					// matches takes that status, so the list shows follow changes made there.
					if (requestCode == Constant.REQUEST_CODE_SEARCH_ANCHOR) {
						try {
							String anchorId = data.getStringExtra("anchorId");
							String fStatus = data.getStringExtra("fStatus");
							for (DXSearchUpInfoBean item : mArrayList) {
								if (item.getUp_id().equals(anchorId)) {
									item.setF_status(fStatus);
									mAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			@Override
			public void setWord(String word) {
				mName = word;
			}

		});

		mAdapter.setOnDXClickListener(new DXUpAdapter.OnDXClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the bean that getView bound to this cell, so the click opens the
				// entry actually shown.
				DXSearchUpInfoBean item = (DXSearchUpInfoBean) v.getTag();
				if (item == null) {
					mToast.setText(getString(R.string.search_act_click_item_null_toast));
					mToast.show();
				} else {
					Intent intent = new Intent(mContext, DXZoneActivity.class);
					intent.putExtra("upId", item.getUp_id());
					intent.putExtra("type", DXZoneActivity.ZONE_TYPE_UP);
					// The zone result comes back with REQUEST_CODE_SEARCH_ANCHOR and is handled by
					// the RESULT_CODE_ANCHOR_ZONE branch of onResult.
					mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SEARCH_ANCHOR);
					mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}

		});
		mAdapter.setOnFollowClickListener(new DXUpAdapter.OnFollowClickListener() {

			@Override
			public void onClick(View v) {
				DXSearchUpInfoBean item = (DXSearchUpInfoBean) v.getTag();
				if (item == null) {
					mToast.setText(getString(R.string.search_act_click_item_null_toast));
					mToast.show();
				} else {
					// Stored before any request is sent, so a login started by setServerFollowMsg
					// can retry the action for this bean.
					mClickedItem = item;
					// For a followed bean ("1"), the click unfollows (type 2), except when the
					// account type is 3 or 4 and the running status is 3. Then it goes down the
					// add path (type 1). For example, usType 3 with runningStatus 3 gives type 1,
					// while usType 3 with runningStatus 2 gives type 2. handleFollowMsg shows that
					// same exception as "not followed".
					if (item.getF_status().equals("1")) {
						int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());

						int usType = 0;
						try {
							// If reading the account type throws, usType stays 0, which always
							// leads to the unfollow branch for a followed bean.
							usType = ConfigLet.getAccountType();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ((usType != 3 && (usType != 4))
								|| runningStatus != 3) {
							mUpId = item.getUp_id();
							setServerFollowMsg(item, 2);
						} else {
							mUpId = item.getUp_id();
							setServerFollowMsg(item, 1);
						}
					} else if (item.getF_status().equals("0")) {
						mUpId = item.getUp_id();
						setServerFollowMsg(item, 1);
					}
				}
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This is true once the last row is on screen; totalItemCount counts rows of two
				// beans each, not beans.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isLoadingMore && ifNeedLoadMore) {
						isLoadingMore = true;
						addLoadMoreData();
					}
				}
			}
		});
	}

	private void addLoadMoreData() {
		// Paging uses the id of the last bean as its cursor. With 20 beans, lastId is the up_id at
		// index 19, and signtype is "-1", the same as for the first page.
		int size = mArrayList.size();
		String signtype;
		if (size != 0) {
			DXSearchUpInfoBean lastItem = mArrayList.get(size - 1);
			String lastId = lastItem.getUp_id();
			signtype = "-1";
			getServerAnchorListDAta(mName, lastId, signtype);
		} else {
			// With an empty list there is no cursor, so the guard is released and a later scroll
			// can try again.
			isLoadingMore = false;
		}
	}

	private void getServerAnchorListDAta(String name, final String anchorId, String signtype) {
		final String tag = "tag_search_anchor";
		String colType = "up_main";
		String uid = Tools.getUid();
		String type = "up_main";

		// The search word is reported on every request, load-more pages included, not only on new
		// searches.
		UMStat.report_search_zhubo_input(mContext, name);

		DataManager.getInstance().send_getSearchThemeAndUp(mContext, tag, name, anchorId, colType, uid, type,
				signtype, new DataManager.OnDataManageCallback() {
					@Override
					public void done(ArrayList<?> arrayList) {
						// As read here, the response list holds a status code string at index 0, a
						// message at index 1 and, on "200", the bean list at index 2.
						Log.d(TAG, "code= " + arrayList.get(0));
						if ("200".equals(arrayList.get(0))) {
							// 200
							ArrayList<DXSearchUpInfoBean> anchorArrayList = (ArrayList<DXSearchUpInfoBean>) arrayList
									.get(2);
							// A cursor of "0" marks the first page of a search; any other cursor
							// is a load-more request.
							if (anchorId.equals("0")) {
								// 如果 anchorArray不为空，表示拿到有效数据
								handleAnchorData(anchorArrayList, TYPE_SEARCH);
							} else {
								handleAnchorData(anchorArrayList, TYPE_LOAD_MORE);
							}

						} else {
							// error num
							isLoadingMore = false;
							String errorInfo = (String) arrayList.get(1);
							// When the server's message says the data is empty, the empty-result
							// layout is shown instead of a toast.
							if (errorInfo != null && errorInfo.equals("数据为空")) {
								handleNoItemText();
							} else {
								mToast.setText((String) arrayList.get(1));
								mToast.show();
							}
						}
					}

					@Override
					public void failed(String errorCode) {
						YYDebug.logfile(TAG, "getServerAnchorListDAta error = " + errorCode);
						// A failed request only releases the paging guard; the user sees no
						// message and the list is unchanged.
						isLoadingMore = false;
					}
				});
	}

	// 设置和存储服务器关注数据
	private void setServerFollowMsg(final DXSearchUpInfoBean item, int type) {
		String uidStr = Tools.getUid();
		String tag;
		String actionType;
		String colType = "up_main";
		// Type 0 does nothing. For types 1 and 2, the "follow_change" flag is saved before the
		// request is sent, whatever its outcome.
		if (type != 0) {
			SpTools.putBoolean(mContext.getApplicationContext(), "follow_change", true);
			if (type == 1) {
				int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
				int accountType = 0;
				try {
					accountType = ConfigLet.getAccountType();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String cha = VersionChecker.readChannelFromApplication(mContext.getApplicationContext());
				Intent intent = new Intent(mContext, DXLoginActivity.class);
				// The login gate opens the login screen and returns without a request, unless the
				// channel equals "snapshort". When the running status is not 4 it applies to every
				// account type; when it is 4, only account types 0, 1 and 2 go through it. For
				// example, runningStatus 4 with accountType 3 sends the add request directly.
				if (runningStatus != 4) {
					if (!cha.equals("snapshort")) {
						mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SEARCH);
						mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
						return;
					}
				} else {
					if (accountType == 1 || accountType == 2
							|| accountType == 0) {
						if (!cha.equals("snapshort")) {
							mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SEARCH);
							mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
							return;
						}
					}
				}

				actionType = "add";
				tag = "tag_anchor_search_follow_add";
				// On "200" the bean is marked "1" and the rows are redrawn; any other code shows
				// the server message.
				DataManager.getInstance().send_getFollow(mContext, tag, mUpId, uidStr, actionType, colType,
						new DataManager.OnDataManageCallback() {

							@Override
							public void done(ArrayList<?> arrayList) {
								if ("200".equals(arrayList.get(0))) {
									item.setF_status("1");
									mAdapter.notifyDataSetChanged();
								} else {
									mToast.setText((String) arrayList.get(1));
									mToast.show();
								}
							}

							@Override
							public void failed(String errorCode) {

							}
						});

			} else if (type == 2) {
				// Unfollow has no login gate. On "200" the bean is marked "0".
				actionType = "del";
				tag = "tag_anchor_search_follow_del";
				DataManager.getInstance().send_getFollow(mContext, tag, mUpId, uidStr, actionType, colType,
						new DataManager.OnDataManageCallback() {

							@Override
							public void done(ArrayList<?> arrayList) {
								if ("200".equals(arrayList.get(0))) {
									item.setF_status("0");
									mAdapter.notifyDataSetChanged();
								} else {
									mToast.setText((String) arrayList.get(1));
									mToast.show();
								}
							}

							@Override
							public void failed(String errorCode) {
							}
						});
			}
		}

	}

	private void handleAnchorData(ArrayList<DXSearchUpInfoBean> anchorArray, int type) {
		// Both flags are cleared on every response. A non-null list is appended even when it is
		// empty; a null list clears the results for a new search, or stops paging for a load-more
		// request.
		isFirstLoadData = false;
		isLoadingMore = false;
		if (anchorArray != null) {
			mArrayList.addAll(anchorArray);
			removeDouble();
			mAdapter.notifyDataSetChanged();
			handleNoItemText();
		} else {
			if (type == TYPE_SEARCH) {
				mArrayList.clear();
				mAdapter.notifyDataSetChanged();
				handleNoItemText();
			} else if (type == TYPE_LOAD_MORE) {
				ifNeedLoadMore = false;
			}
		}
	}

	private void handleNoItemText() {
		// The empty-result layout is visible exactly when mArrayList is empty.
		if (mArrayList != null && mArrayList.size() != 0) {
			mNoItemLayout.setVisibility(View.INVISIBLE);
		} else {
			mNoItemLayout.setVisibility(View.VISIBLE);
		}
	}

	private void removeDouble() {
		// 去重尚未实现
		if (mArrayList != null && mArrayList.size() == 0) {
		}
	}

	/**
	 * Caches the views of one row: the "1" fields are the first cell and the "2" fields the
	 * second.
	 */
	static class DXUpViewHodler {

		RelativeLayout layout1;
		ImageView imageView1;
		TextView textView1;
		RelativeLayout followLayout1;
		TextView followText1;
		ImageView followIconImage1;

		RelativeLayout layout2;
		ImageView imageView2;
		TextView textView2;
		RelativeLayout followLayout2;
		TextView followText2;
		ImageView followIconImage2;
		
		/**
		 * viewBg gets the shared click listener, but its id matches no case in the switch, so a
		 * click on it starts no action.
		 */
		View viewBg;

	}

	/**
	 * Presents mDatas as rows of two beans each. Clicks are handed back to the fragment through
	 * the two listener interfaces.
	 */
	static class DXUpAdapter extends BaseAdapter {

		private ArrayList<DXSearchUpInfoBean> mDatas;
		private Context context;

		private OnDXClickListener onClickListener;
		private OnFollowClickListener onFollowClickListener;

		public DXUpAdapter(Context context, ArrayList<DXSearchUpInfoBean> datas) {
			this.context = context;
			mDatas = datas;
		}

		public void setOnDXClickListener(OnDXClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}

		public void setOnFollowClickListener(OnFollowClickListener l) {
			this.onFollowClickListener = l;
		}

		@Override
		public int getCount() {
			// The row count is size/2 rounded up: 4 beans give 2 rows and 5 beans give 3 rows, the
			// last of which has an empty second cell.
			return mDatas.size() % 2 == 0 ? mDatas.size() / 2 : (mDatas.size() / 2 + 1);
		}

		@Override
		public Object getItem(int position) {
			// Rows are not exposed as items; getView reads mDatas directly by index.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DXUpViewHodler hodler = null;
			// A row is inflated and its click listeners are attached only when no recycled view is
			// given. The holder rides on the view's tag for later reuse.
			if (convertView == null) {
				hodler = new DXUpViewHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.dx_item_search_up, null);

				hodler.textView1 = (TextView) convertView.findViewById(R.id.text_index_1);
				hodler.textView2 = (TextView) convertView.findViewById(R.id.text_index_2);
				hodler.imageView1 = (ImageView) convertView.findViewById(R.id.image_main_1);
				hodler.imageView2 = (ImageView) convertView.findViewById(R.id.image_main_2);
				hodler.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
				hodler.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);

				hodler.followLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_follow_1);
				hodler.followLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_follow_2);
				hodler.followText1 = (TextView) convertView.findViewById(R.id.text_follow_1);
				hodler.followText2 = (TextView) convertView.findViewById(R.id.text_follow_2);
				hodler.followIconImage1 = (ImageView) convertView.findViewById(R.id.image_follow_1);
				hodler.followIconImage2 = (ImageView) convertView.findViewById(R.id.image_follow_2);
				hodler.viewBg = convertView.findViewById(R.id.view_bg);

				hodler.layout1.setOnClickListener(mViewClickListener);
				hodler.followLayout1.setOnClickListener(mViewClickListener);
				hodler.layout2.setOnClickListener(mViewClickListener);
				hodler.followLayout2.setOnClickListener(mViewClickListener);
				hodler.viewBg.setOnClickListener(mViewClickListener);
				
				convertView.setTag(hodler);
			} else {
				hodler = (DXUpViewHodler) convertView.getTag();
			}

			DXSearchUpInfoBean item1 = null;
			DXSearchUpInfoBean item2 = null;
			// Row p shows the beans at indices 2p and 2p+1. With 5 beans, row 1 shows indices 2
			// and 3, and row 2 has 2*2+1 == 5, so it shows only index 4.
			if (position * 2 + 1 < mDatas.size()) {
				item1 = mDatas.get(position * 2);
				item2 = mDatas.get(position * 2 + 1);
			} else if (position * 2 + 1 == mDatas.size()) {
				item1 = mDatas.get(position * 2);
				item2 = null;
			}

			// Recycled rows keep their last state, so both cells are hidden and made unclickable
			// first; a cell with no bean stays that way.
			clean(hodler);// 复位

			if (item1 != null) {
				hodler.layout1.setVisibility(View.VISIBLE);

				hodler.textView1.setText(item1.getUp_name());
				String url = item1.getUp_img();
				Glide.with(context).load(url).centerCrop()
				.error(R.drawable.dx_search_anchor_icon_nor)
				.placeholder(R.drawable.dx_search_anchor_icon_nor)
				.crossFade()
				.transform(new GlideCircleTransform(context))
				.into(hodler.imageView1);

				hodler.layout1.setClickable(true);
				hodler.followLayout1.setClickable(true);
				// The tags are how the click listeners in the fragment find the bean behind the
				// cell clicked.
				hodler.layout1.setTag(item1);
				hodler.followLayout1.setTag(item1);
				if (item1.getF_status().equals("1")) {
					// 已关注
					handleFollowMsg(hodler, 1, true);

				} else {
					handleFollowMsg(hodler, 1, false);
				}
			}

			if (item2 != null) {
				// 显示item2
				hodler.layout2.setVisibility(View.VISIBLE);
				
				hodler.textView2.setText(item2.getUp_name());
				String url = item2.getUp_img();
				Glide.with(context).load(url).centerCrop()
				.error(R.drawable.dx_search_anchor_icon_nor)
				.placeholder(R.drawable.dx_search_anchor_icon_nor)
				.crossFade()
				.transform(new GlideCircleTransform(context))
				.into(hodler.imageView2);

				hodler.layout2.setClickable(true);
				hodler.followLayout2.setClickable(true);
				hodler.layout2.setTag(item2);
				hodler.followLayout2.setTag(item2);
				if (item2.getF_status().equals("1")) {
					handleFollowMsg(hodler, 2, true);
				} else {
					handleFollowMsg(hodler, 2, false);
				}

			}

			return convertView;
		}

		/**
		 * Only visibility and clickability are reset. Text, images and tags stay until the next
		 * bind overwrites them.
		 */
		private void clean(DXUpViewHodler hodler) {
			hodler.layout1.setVisibility(View.INVISIBLE);
			hodler.layout2.setVisibility(View.INVISIBLE);

			hodler.layout1.setClickable(false);
			hodler.layout2.setClickable(false);

			hodler.followLayout1.setClickable(false);
			hodler.followLayout2.setClickable(false);
		}

		private void handleFollowMsg(DXUpViewHodler hodler, int itemType, boolean isFollow) {
			TextView followText;
			ImageView followIconImage;
			RelativeLayout followLayout;
			if (itemType == 1) {
				followText = hodler.followText1;
				followIconImage = hodler.followIconImage1;
				followLayout = hodler.followLayout1;
			} else {
				followText = hodler.followText2;
				followIconImage = hodler.followIconImage2;
				followLayout = hodler.followLayout2;
			}

			// Read on every bind. When the account type is 3 or 4 and the running status is 3, the
			// cell is drawn as not followed, whatever the bean's status.
			int runningStatus = SharePrefMagager.loadRunningStatus(context.getApplicationContext());
			int accountType = 0;
			try {
				accountType = ConfigLet.getAccountType();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ((accountType == 3 || accountType == 4)
					&& runningStatus == 3) {
				isFollow = false;
			}

			if (isFollow) {
				followText.setText(context.getString(R.string.search_adapter_already_follow));
				followText.setTextColor(ContextCompat.getColor(context, R.color.white));
				followIconImage.setImageResource(R.drawable.dx_follow_icon_sel);
				followLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
			} else {
				followText.setText(context.getString(R.string.search_adapter_no_follow));
				followText.setTextColor(ContextCompat.getColor(context, R.color.search_item_light_brown));
				followIconImage.setImageResource(R.drawable.dx_follow_icon_nor);
				followLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
			}
		}

		private View.OnClickListener mViewClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dispatches by view id: the main cells go to onClickListener and the follow cells
				// to onFollowClickListener. A listener that was never set means the click is
				// ignored.
				switch (view.getId()) {
				case R.id.layout_1:
					if (onClickListener != null) {
						onClickListener.onClick(view);
					}
					break;
				case R.id.layout_follow_1:
					if (onFollowClickListener != null) {
						onFollowClickListener.onClick(view);
					}
					break;
				case R.id.layout_2:
					if (onClickListener != null) {
						onClickListener.onClick(view);
					}
					break;
				case R.id.layout_follow_2:
					if (onFollowClickListener != null) {
						onFollowClickListener.onClick(view);
					}
					break;
				default:
					break;
				}
			}
		};

		/**
		 * The fragment sets this for clicks on a cell's main area; the view passed in carries the
		 * bean as its tag.
		 */
		public interface OnDXClickListener {
			void onClick(View view);
		}

		/**
		 * The fragment sets this for clicks on a follow button; the view passed in carries the
		 * bean as its tag.
		 */
		public interface OnFollowClickListener {
			void onClick(View view);
		}

	}

}
