/*
 * Shows the uploaders the user follows as a list whose rows each hold two entries, loads them page
 * by page through DataManager, and lets the user open an uploader's zone or unfollow one. The
 * fragment owns mArrayList and gives the same list object to DXUpAdapter, so each change is made
 * on that list and then followed by notifyDataSetChanged. Data arrives through getUPList (the
 * first page at creation, later pages from the scroll listener via addLoadMoreData) or through
 * updateAnchorList (a full reload). isLoadingMore and isNeedLoadMore gate paging, and the
 * "follow_change" preference tells the next visible pass to reload.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.view.DXListView;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.yy.sdk.util.YYDebug;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class DXFollowUpFragment extends BaseFragment {

    public static final String TAG="DXFollowUpFragment";
    /**
     * Set in onAttach only when the host is a ParentActivity, and stays null otherwise;
     * setUserVisibleHint checks it for null because that call can arrive before attach.
     */
    private ParentActivity mContext;
    /**
     * Root view inflated in onCreateView, kept so initEvent can find the two cover views after
     * initView has run.
     */
    View view;
    private DXListView mListView;

    //UP列表的adapter
    private DXUpAdapter mAdapter;

    //UP列表数据
    private ArrayList<DXUpInfoBean> mArrayList;

    //加载更多
    private boolean isLoadingMore=false;
    /**
     * Turned false when a page comes back empty or there is nothing to page from; a full reload or
     * the parent's hide-all signal turns it true again.
     */
    private boolean isNeedLoadMore=true;
    private static final int TYPE_LOAD_FIRST=1;
    private static final int TYPE_LOAD_MORE=2;
    /**
     * Passed to handleAnchorData to mean replace the list; getUPList picks it when fid is "0".
     */
    private static final int PULL_TYPE_UP=1;
    /**
     * Passed to handleAnchorData to mean append a later page and remove duplicates; getUPList
     * picks it for any fid other than "0".
     */
    private static final int PULL_TYPE_DOWN=2;

    //没有关注主播提示
    private TextView mNoItemText;

    //记录依次点击的UP主
    private DXUpInfoBean mClickedItem;

    /**
     * One Toast reused for every message, so a new text replaces the one on screen instead of
     * queuing another toast behind it.
     */
    private Toast mToast;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof ParentActivity){
            mContext=(ParentActivity)getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initView, because initView hands mArrayList to the adapter and
        // initData is what creates that list.
        view=inflater.inflate(R.layout.dx_follow_up_fragment,container,false);
        initData();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible; without a network it only shows the tip and
        // keeps the old data.
        if(mContext!=null&&isVisibleToUser){
            boolean isFollowChanged = SpTools.getBoolean(mContext.getApplicationContext(), "follow_change", false);
            //如果没网，则离开时候，下次再进，直接提示，不需要刷新数据
            if(!NetworkUtils.isNetworkAvailable(mContext)){
                showTip();
            }else{
                // Reloads when sendReadAnchorNew flagged a change or when nothing is loaded yet,
                // then clears the flag so the next visible pass does not reload again.
                if(isFollowChanged||mArrayList.size()==0){
                    updateAnchorList();
                    SpTools.putBoolean(mContext.getApplicationContext(),"follow_change",false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从登录页面会想后回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // 105 is the request code cancelServerFollowMsg uses when it opens the login page, so only
        // that flow's result reaches this branch.
        if(resultCode==Constant.RESULT_CODE_LOGIN&&requestCode==105){
            // The try covers a null Intent or a null f_status; either one skips the retry instead
            // of crashing.
            try{
            boolean loginStatus = data.getBooleanExtra("loginStatus", false);
            if (loginStatus&&mClickedItem!=null) {
                // Only an item whose f_status is "1" is unfollowed again after login.
                if(mClickedItem.getF_status().equals("1")){
                    cancelServerFollowMsg(mClickedItem);
                }
            }
            }catch (Exception e){
            e.printStackTrace();
            }
        }
    }

    /**
     * 初始化view
     * @param view
     */
    private void initView(View view){
        mListView=(DXListView)view.findViewById(R.id.list_view);
        mNoItemText=(TextView)view.findViewById(R.id.text_no_item);
        // Starts invisible; handleNoItemText shows it once a load leaves the list empty.
        mNoItemText.setVisibility(View.INVISIBLE);
        mAdapter=new DXUpAdapter(mContext,mArrayList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化事件,不做横向滑动的事件
     */
    private void initEvent(){

        // The empty listeners on the left and right covers consume their taps, so touches on those
        // areas do nothing.
        view.findViewById(R.id.left_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.right_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Each grid cell carries its DXUpInfoBean as the view tag, set in getView, and the click
        // handlers read it back from there.
        mAdapter.setOnDXClickListener(new DXUpAdapter.OnDXClickListener() {
            @Override
            public void onClick(final View view) {
                DXUpInfoBean item=(DXUpInfoBean)view.getTag();
                if(item==null){
                    mToast.setText(getString(R.string.follow_up_fra_click_item_null_toast));
                    mToast.show();
                }else{//点击进入他的主页
                    mClickedItem=item;
                    int rednum=0;
                    // A missing or non-numeric count leaves rednum at 0, which skips the server
                    // call that marks new videos as read.
                    try{
                    rednum = Integer.parseInt(item.getUp_video_cnt());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Clears the new-video count on the local bean before the request, so the
                    // badge disappears on the redraw below whatever the server answers.
                    item.setIs_up_video("0");
                    item.setUp_video_cnt("0");
                    if(rednum!=0) sendReadAnchorNew(item);
                    //调用onParentListener回调，通知红点改变
                    mContext.changeUpItemMsg(item);
                    mAdapter.notifyDataSetChanged();

                    Intent intent=new Intent(mContext,DXZoneActivity.class);
                    intent.putExtra("upId",item.getUp_id());
                    intent.putExtra("type",DXZoneActivity.ZONE_TYPE_UP);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });


        // Unfollowing always goes through a confirm dialog; only doConfirm reaches
        // cancelServerFollowMsg.
        mAdapter.setOnFollowClickListener(new DXUpAdapter.OnFollowClickListener() {
            @Override
            public void onClick(View view) {
                final DXUpInfoBean item=(DXUpInfoBean)view.getTag();
                if(item==null){
                    mToast.setText(getString(R.string.follow_up_fra_click_item_null_toast));
                    mToast.show();
                }else{//弹框确认取消关注
                    mClickedItem=item;
                    MyDialog myDialog = new MyDialog(mContext, getString(R.string.dialog_text_title),getString(R.string.dialog_text_msg1),getString(R.string.dialog_text_msg2_2),getString(R.string.dialog_text_confirm),getString(R.string.dialog_text_cancel));
                    // Neither an outside touch nor the back key dismisses the dialog, so the user
                    // must pick one of its two buttons.
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.setCancelable(false);
                    myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                        @Override
                        public void doConfirm() {
                            cancelServerFollowMsg(item);
                        }

                        @Override
                        public void doCancel() {
                            Log.d(TAG, "");
                        }
                    });
                    myDialog.show();
                }

            }


        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("DXListView","onScroll");
                // The last item is on screen when first plus visible equals total, e.g. first 4 +
                // visible 3 == total 7; the two flags then allow at most one request at a time.
                if(firstVisibleItem+visibleItemCount==totalItemCount){
                    if(!isLoadingMore&&isNeedLoadMore){
                        // Set before the call because addLoadMoreData and the request callbacks
                        // are what clear it again.
                        isLoadingMore=true;
                        addLoadMoreData();
                    }
                }

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mArrayList=new ArrayList<DXUpInfoBean>();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            showTip();
        }else{
            // fid "0" asks for the first page; getUPList picks replace or append from fid alone
            // and does not read the pull type passed here.
            getUPList("0",TYPE_LOAD_MORE);
        }
        // Registers with the host activity: done(true) empties the list and resets paging, and
        // done(false) reloads the list from the server.
        mContext.setListenerByUp(new ParentActivity.OnParentListener() {
            @Override
            public void done(boolean bHideAll) {
                Log.d("<===>","listener done");
                if(bHideAll){
                    isLoadingMore=false;
                    isNeedLoadMore=true;
                    mArrayList.clear();
                    mAdapter.notifyDataSetChanged();
                }else{
                    updateAnchorList();
                }
            }
        });
    }

    /**
     * 无网络连接提示
     */
    private void showTip(){
        int distance=0;
        //取状态栏占的高度
        int statusBarHeight= ScreenUtils.getStatusBarHeight(mContext);
        //取标题栏的高度
        int titleHeight=ScreenUtils.dip2px(mContext,43f);
        // The tip is offset by the status bar height plus the 43dp title bar converted to pixels,
        // so it sits right under the title.
        distance=statusBarHeight+titleHeight;
        mContext.showNoNetworkTip(distance);
    }

    /**
     * 加载更多数据
     */
    private void addLoadMoreData(){
        // Paging is keyed by the fid of the last loaded entry, which is sent as the cursor for the
        // next page.
        int count=mArrayList.size();
        String fid="0";
        if(count!=0){
            DXUpInfoBean bean=mArrayList.get(count-1);
            fid=bean.getFid();
            if(NetworkUtils.isNetworkAvailable(mContext)){
                // A non-"0" fid makes getUPList append the result through handleAnchorData with
                // PULL_TYPE_DOWN.
                getUPList(fid, TYPE_LOAD_FIRST);
            }else{
                isLoadingMore=false;
                mToast.setText(getString(R.string.network_status_no_network_toast));
                mToast.show();
            }


        }else{
            // With an empty list there is no cursor, so paging stops until a reload turns
            // isNeedLoadMore back on.
            isLoadingMore=false;
            isNeedLoadMore=false;

        }

    }

    /**
     * 刷新关注主题列表
     */
    private void updateAnchorList(){
        // Defaults to 2 so that a failing getAccountType lets the request go ahead.
        int accounttype = 2;
        int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        try {
            accounttype = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Account types 3 and 4 load nothing unless the running status is 4; the same gate stands
        // in getUPList.
        if (accounttype == 3 || accounttype == 4) {
            if (runningStatus != 4) {
                return;
            }
        }
        final String TAG_FOLLOW_UP_LIST="tag_follow_up_list";
        // Always asks for the first page, which makes this a full reload rather than a paging
        // step.
        final String fid="0";
        final String type="up_main";
        String uid = Tools.getUid();
        YYDebug.logfile(TAG, "刷新主题列表updateAnchorList");
        DataManager.getInstance().send_getFollowAnchor(mContext, TAG_FOLLOW_UP_LIST, fid, uid, type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                // Responses are read by position: index 0 is the code string, where "200" means
                // success, index 1 is the error message, and index 2 is the list of uploaders.
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXUpInfoBean> anchorArrayList = (ArrayList<DXUpInfoBean>) arrayList.get(2);
                    if (anchorArrayList != null) {
                        // A successful reload resets both paging flags so scrolling can fetch more
                        // pages again.
                        isLoadingMore=false;
                        isNeedLoadMore=true;
                        mArrayList.clear();
                        mArrayList.addAll(anchorArrayList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs even when the list at index 2 is null, so the empty-list hint follows
                    // whatever mArrayList now holds.
                    handleNoItemText();
                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {

            }
        });
    }

    /**
     * 获取UP主列表
     */
    private void getUPList(final String fid, final int pullType){

        int accounttype = 2;
        int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        try {
            accounttype = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        YYDebug.logfile(TAG,"accounttype:"+accounttype+",runningStatus:"+
                runningStatus+",time:"+System.currentTimeMillis()/1000);
        // Returning here leaves isLoadingMore as it was; for a load-more call it stays true and
        // blocks further paging.
        if(accounttype==3||accounttype==4){
            if(runningStatus!=4){
                return;
            }
        }

        final String TAG_ANCHOR_FOLLOW_LIST="tag_up_follow_list";
        final String type="up_main";
        String uid=Tools.getUid();
        DataManager.getInstance().send_getFollowAnchor(mContext, TAG_ANCHOR_FOLLOW_LIST, fid, uid,type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                Log.d(TAG, "code= " + arrayList.get(0));
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXUpInfoBean> anchorArrayList = (ArrayList<DXUpInfoBean>) arrayList.get(2);
                    // The first page replaces the whole list; any other cursor appends to it.
                    if (fid.equals("0")) {
                        handleAnchorData(anchorArrayList, PULL_TYPE_UP);
                    } else {
                        handleAnchorData(anchorArrayList,PULL_TYPE_DOWN);
                    }
                } else {
                    // On an error code the loading flag is released so a later scroll can try
                    // again, and the server's message is shown.
                    isLoadingMore=false;
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {
                isLoadingMore=false;
            }

        });
    }

    /**
     * 处理获取到的主播信息
     * @param arrayList
     * @param type
     */
    private void handleAnchorData(ArrayList<DXUpInfoBean>  arrayList,int type){

        // Replaces the list but does not touch isLoadingMore; the first-page call does not set
        // that flag.
        if(type==PULL_TYPE_UP){//下拉刷新
            if(arrayList!=null){
                mArrayList.clear();
                mArrayList.addAll(arrayList);
                mAdapter.notifyDataSetChanged();
            }
        }else if(type==PULL_TYPE_DOWN){//上拉下载
            if(arrayList!=null){
                // Appends and then removes duplicates, since a later page can repeat an up_id that
                // is already loaded.
                mArrayList.addAll(arrayList);
                removeDouble();
                mAdapter.notifyDataSetChanged();
            }
            isLoadingMore=false;
        }
        // An empty or null page ends paging: with 0 new items, isNeedLoadMore turns false and
        // onScroll stops asking.
        if(arrayList!=null&&arrayList.size()>0){
            isNeedLoadMore=true;
        }else{
            isNeedLoadMore=false;
        }
        handleNoItemText();
    }

    /**
     * 判断主播列表是否有重复的up_id,则过滤掉
     */
    private void removeDouble(){
        if(mArrayList==null||mArrayList.size()==0) return;
        ArrayList<DXUpInfoBean> anotherArrayList;
        int i,j;
        anotherArrayList=new ArrayList<DXUpInfoBean>();

        // Compares each entry with every later one and collects each later entry whose up_id
        // matches. E.g. up_ids A,B,A,C,B collect the A at index 2 and the B at index 4, leaving
        // A,B,C.
        for(i=0;i<mArrayList.size()-1;i++){
            for(j=mArrayList.size()-1;j>i;j--){
                if(mArrayList.get(i).getUp_id().equals(mArrayList.get(j).getUp_id())){
                    anotherArrayList.add(mArrayList.get(j));
                }
            }
        }
        if (anotherArrayList.size()!=0) {
            // Removal uses List.remove(Object) and walks the collected entries from the last one
            // back to the first.
            for (i=anotherArrayList.size()-1;i>-1;i--) {
                mArrayList.remove(anotherArrayList.get(i));
            }

        }
    }

    /**
     * 列表为空时显示无关注提示文案
     */
    private void handleNoItemText(){
        // INVISIBLE rather than GONE keeps the text's space in the layout when it is hidden.
        if (mArrayList.size()==0) {
            mNoItemText.setVisibility(View.VISIBLE);
        }else {
            mNoItemText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 取消关注
     * @param item
     */
    private void cancelServerFollowMsg(final DXUpInfoBean item){
        String type="up_main";
        String uid=Tools.getUid();
        int runningStatus=SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        // Defaults to 0, which counts as a login-requiring type when the running status is 4.
        int accounttype=0;
        try {
            accounttype=ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channel=VersionChecker.readChannelFromApplication(mContext.getApplicationContext());
        Intent intent=new Intent(mContext, DXLoginActivity.class);
        // Opens the login page instead of unfollowing when the running status is 4 and the account
        // type is 0, 1 or 2, or when the running status is anything else; the "snapshort" channel
        // skips this in both cases.
        if(runningStatus==4){
            if(accounttype==0||accounttype==1||accounttype==2){
                if(!channel.equals("snapshort")){
                    // Request code 105 is the one onActivityResult checks to retry the unfollow
                    // with mClickedItem.
                    mContext.startActivityForResult(intent, 105);
                    mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                    return;
                }
            }
        }else{
            if(!channel.equals("snapshort")){
                mContext.startActivityForResult(intent, 105);
                mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                return;
            }
        }

        final String TAG_FOLLOW_UP_DEL="tag_follow_up_del";
        // Sends "del" for this uploader's up_id; only a "200" reply removes it from the local
        // list.
        DataManager.getInstance().send_getFollow(mContext, TAG_FOLLOW_UP_DEL, item.getUp_id(), uid, "del",type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                if("200".equals(arrayList.get(0))){
                    // Removes the same bean object that was read from the view tag, then tells the
                    // parent so its red-dot state matches.
                    mArrayList.remove(item);
                    //调用onParentListener回调，通知红点改变
                    mContext.changeUpItemMsg(item);
                    mAdapter.notifyDataSetChanged();
                    handleNoItemText();
                }else{
                    mToast.setText((String)arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {

            }
        });
    }

    /**
     * 设置查看UP,将有视频的红点消除
     * @param item
     */
    private void sendReadAnchorNew(DXUpInfoBean item){
        String uid=Tools.getUid();
        String up_id=item.getUp_id();
        String type="up_main";
        String TAG_READ_UP_NEW="tag_read_up_new";
        DataManager.getInstance().send_readAnchorNew(mContext, TAG_READ_UP_NEW, uid, up_id, type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                if("200".equals(arrayList.get(0))){
                    // Sets the preference that setUserVisibleHint reads, so the list is reloaded
                    // the next time this page becomes visible.
                    SpTools.putBoolean(mContext.getApplicationContext(),"follow_change",true);
                }else{
                    mToast.setText((String)arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {

            }
        });
    }

    // ==========================UP主列表的adapter===========================
    public static class DXUpAdapter extends BaseAdapter{

        private Context context;

        private ArrayList<DXUpInfoBean> mDatas;

        /**
         * One listener serves all cells: the content areas go to onClickListener and the follow
         * buttons to onFollowClickListener. viewBg is also registered here, but its id matches no
         * case, so its taps are consumed and go nowhere.
         */
        private View.OnClickListener mViewClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id=view.getId();
                switch (id){
                    case R.id.layout_1:
                        if(onClickListener!=null) onClickListener.onClick(view);
                        break;
                    case R.id.layout_2:
                        if(onClickListener!=null) onClickListener.onClick(view);
                        break;
                    case R.id.layout_follow_1:
                        if(onFollowClickListener!=null) onFollowClickListener.onClick(view);
                        break;
                    case R.id.layout_follow_2:
                        if(onFollowClickListener!=null) onFollowClickListener.onClick(view);
                        break;
                }
            }
        };

        public DXUpAdapter(Context context,ArrayList<DXUpInfoBean> datas){
            this.context=context;
            mDatas=datas;
        }

        private OnDXClickListener onClickListener;
        private OnFollowClickListener onFollowClickListener;

        public static interface OnDXClickListener{
            public void onClick(View v);
        }

        public static interface OnFollowClickListener{
            public void onClick(View v);
        }

        public void setOnDXClickListener(OnDXClickListener onClickListener){
            this.onClickListener=onClickListener;
        }

        public void setOnFollowClickListener(OnFollowClickListener l){
            this.onFollowClickListener=l;
        }

        @Override
        public int getCount() {
            // Rows are the entry count divided by two, rounded up; e.g. 5 entries give 3 rows, and
            // the last row fills only its first cell.
            return mDatas.size()%2==0?(mDatas.size()/2):(mDatas.size()/2+1);
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 because rows are bound by index inside getView, not through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DXUpViewHodler hodler;
            if(convertView==null){
                hodler=new DXUpViewHodler();
                // Listeners and badges are set up only when a new row view is inflated; recycled
                // rows reuse them through the holder stored in the tag.
                convertView= LayoutInflater.from(context).inflate(R.layout.dx_follow_up_item,null);
                hodler.textView1=(TextView) convertView.findViewById(R.id.text_index_1);
                hodler.textView2=(TextView) convertView.findViewById(R.id.text_index_2);
                hodler.imageView1=(ImageView) convertView.findViewById(R.id.image_main_1);
                hodler.imageView2=(ImageView) convertView.findViewById(R.id.image_main_2);
                hodler.layout1=(RelativeLayout) convertView.findViewById(R.id.layout_1);
                hodler.layout2=(RelativeLayout) convertView.findViewById(R.id.layout_2);
                hodler.followLayout1=(RelativeLayout) convertView.findViewById(R.id.layout_follow_1);
                hodler.followLayout2=(RelativeLayout) convertView.findViewById(R.id.layout_follow_2);
                hodler.followText1=(TextView) convertView.findViewById(R.id.text_follow_1);
                hodler.followText2=(TextView) convertView.findViewById(R.id.text_follow_2);
                hodler.redDotImage1=(ImageView) convertView.findViewById(R.id.image_red_dot_1);
                hodler.redDotImage2=(ImageView) convertView.findViewById(R.id.image_red_dot_2);
                hodler.viewBg=convertView.findViewById(R.id.view_bg);
                // Each badge is attached to a red-dot image, and handleNewVideoMsg shows or hides
                // it from the video count.
                hodler.badgeView1=new BadgeView(context,hodler.redDotImage1);
                hodler.badgeView2=new BadgeView(context,hodler.redDotImage2);
                hodler.layout1.setOnClickListener(mViewClickListener);
                hodler.followLayout1.setOnClickListener(mViewClickListener);
                hodler.layout2.setOnClickListener(mViewClickListener);
                hodler.followLayout2.setOnClickListener(mViewClickListener);
                hodler.viewBg.setOnClickListener(mViewClickListener);
                convertView.setTag(hodler);
            }else{
                hodler=(DXUpViewHodler)convertView.getTag();
            }
            DXUpInfoBean item1=null,item2=null;
            // Both cells are filled while index 2n+1 exists; e.g. with 5 entries, row 2 has 2*2+1
            // == 5, so only entry 4 is shown and the second cell stays hidden.
            if((position*2+1)<mDatas.size()){
                item1=mDatas.get(position*2);
                item2=mDatas.get(position*2+1);
            }else if((position*2+1)==mDatas.size()){
                item1=mDatas.get(position*2);
                item2=null;
            }
            //隐藏控件
            clean(hodler);
            if (item1!=null) {

                hodler.layout1.setVisibility(View.VISIBLE);
                hodler.textView1.setVisibility(View.VISIBLE);
                hodler.imageView1.setVisibility(View.VISIBLE);
                hodler.followLayout1.setVisibility(View.VISIBLE);

                hodler.textView1.setText(item1.getUp_name());
                String url=item1.getUp_img();
                // A null image URL is replaced by an empty string before it reaches Glide.
                if(url==null) url="";
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .error(R.drawable.dx_search_anchor_icon_nor)
                        .placeholder(R.drawable.dx_search_anchor_icon_nor)
                        .crossFade()
                        .transform(new GlideCircleTransform(context))
                        .into(hodler.imageView1);
                hodler.layout1.setClickable(true);
                hodler.followLayout1.setClickable(true);
                // Tagging both the content area and the follow button lets either click handler
                // get back the bean.
                hodler.layout1.setTag(item1);
                hodler.followLayout1.setTag(item1);
                //TODO 设置是否关注，因为我进度关注界面的都是以关注状态，（未关注的状态为鼠需要进度搜索界去），所以设置为真
                handleFollowMsg(hodler, 1, true);
                // A count of "0" hides the badge; any other string is shown as the badge text.
                handleNewVideoMsg(hodler, 1, item1.getUp_video_cnt());
            }

            if (item2!=null) {
                hodler.layout2.setVisibility(View.VISIBLE);
                hodler.textView2.setVisibility(View.VISIBLE);
                hodler.imageView2.setVisibility(View.VISIBLE);
                hodler.followLayout2.setVisibility(View.VISIBLE);
                hodler.textView2.setText(item2.getUp_name());
                String url=item2.getUp_img();
                if(url==null) url="";
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .error(R.drawable.dx_search_anchor_icon_nor)
                        .placeholder(R.drawable.dx_search_anchor_icon_nor)
                        .crossFade()
                        .transform(new GlideCircleTransform(context))
                        .into(hodler.imageView2);
                hodler.layout2.setClickable(true);
                hodler.followLayout2.setClickable(true);
                hodler.layout2.setTag(item2);
                hodler.followLayout2.setTag(item2);
                //TODO 设置是否关注
                handleFollowMsg(hodler, 2, true);
                handleNewVideoMsg(hodler, 2, item2.getUp_video_cnt());
            }
            return convertView;
        }

        /**
         * Resets both cells to hidden, unclickable and without badges, which is the state a row
         * needs before getView fills only the cells it has data for.
         */
        private void clean(DXUpViewHodler hodler){
            hodler.layout1.setVisibility(View.INVISIBLE);
            hodler.layout2.setVisibility(View.INVISIBLE);
            hodler.followLayout1.setVisibility(View.INVISIBLE);
            hodler.followLayout2.setVisibility(View.INVISIBLE);
            hodler.textView1.setVisibility(View.INVISIBLE);
            hodler.textView2.setVisibility(View.INVISIBLE);
            hodler.imageView1.setVisibility(View.INVISIBLE);
            hodler.imageView2.setVisibility(View.INVISIBLE);
            hodler.redDotImage1.setVisibility(View.INVISIBLE);
            hodler.redDotImage2.setVisibility(View.INVISIBLE);
            hodler.layout1.setClickable(false);
            hodler.layout2.setClickable(false);
            hodler.followLayout1.setClickable(false);
            hodler.followLayout2.setClickable(false);
            hodler.badgeView1.hide();
            hodler.badgeView2.hide();
        }


        /**
         *设置关注状态
         * @param hodler
         * @param itemType
         * @param isFollow
         */
        private void handleFollowMsg(DXUpViewHodler hodler,int itemType,boolean isFollow){
            TextView followText;
            RelativeLayout followLayout;
            // itemType 1 selects the left cell's views; any other value selects the right cell's.
            if(itemType==1){
                followText=hodler.followText1;
                followLayout=hodler.followLayout1;
            }else{
                followText=hodler.followText2;
                followLayout=hodler.followLayout2;
            }
            if(isFollow){
                followText.setText(context.getString(R.string.follow_up_fra_adapter_already_follow));
                followText.setTextColor(ContextCompat.getColor(context,R.color.white));
                followLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
            }else{
                followText.setText(context.getString(R.string.follow_up_fra_adapter_no_follow));
                followText.setTextColor(ContextCompat.getColor(context,R.color.follow_anchor_fra_light_brown));
                followLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
            }
        }

        /**
         * 设置视频红点
         * @param hodler
         * @param itemType
         * @param countStr
         */
        private void handleNewVideoMsg(DXUpViewHodler hodler,int itemType,String countStr){
            ImageView redDotImage;
            BadgeView badge;
            if(itemType==1){
                redDotImage=hodler.redDotImage1;
                badge=hodler.badgeView1;
            }else{
                redDotImage=hodler.redDotImage2;
                badge=hodler.badgeView2;
            }
            // The text is set even when the badge is then hidden, so a count of "0" never shows on
            // screen.
            badge.setText(countStr);
            if(countStr.equals("0")){
                badge.hide();
            }else{
                badge.show();
            }
        }
    }

    /**
     * Holds the views of both cells in one row, stored as the row's tag so that recycled rows skip
     * the findViewById lookups.
     */
    public static class DXUpViewHodler{
        TextView textView1;
        TextView textView2;
        ImageView imageView1;
        ImageView imageView2;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout followLayout1;
        RelativeLayout followLayout2;
        TextView followText1;
        TextView followText2;
        ImageView redDotImage1;
        ImageView redDotImage2;
        View viewBg;
        BadgeView badgeView1;
        BadgeView badgeView2;
    }

}
