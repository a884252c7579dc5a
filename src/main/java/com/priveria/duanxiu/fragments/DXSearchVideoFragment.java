/*
 * Shows video search results in a two-column grid inside DXSearchActivity. The activity drives it
 * through the OnSearchListener registered in initEvent: done stores the keyword and requests the
 * first page with flag "0", and clean empties the list. Each successful server reply goes through
 * handleVideoListData, which drops entries whose vid is already listed, appends the rest to
 * mArrayList and refreshes the view. The span lookup and DXAdapter share that same mArrayList.
 * Later pages are requested with the last listed vid as the page flag, and isLoadingMore keeps
 * load-more to one request at a time.
 */
package com.priveria.duanxiu.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.duanxiu.view.DXItemDecoration;
import com.priveria.duanxiu.view.DXRecyclerView;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

public class DXSearchVideoFragment extends Fragment {

    public static final String TAG = "DXSearchVideoFragment";

    /**
     * Set in onCreate by casting getActivity() to DXSearchActivity, so hosting this fragment in
     * any other activity throws ClassCastException.
     */
    private DXSearchActivity mContext;
    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
     */
    View view;
    private DXRecyclerView myRecyclerView;
    private DXAdapter mRecyclerAdapter;

    private RelativeLayout mNoItemLayout;

    private Toast mToast;
    private String mName;
    /**
     * The fragment shares this object by reference with DXAdapter and the span lookup, changes it
     * in place and then asks the recycler view to refresh. Assigning a new list here instead of
     * changing this one would leave the adapter showing the old one.
     */
    private ArrayList<DXVideoInfoBean> mArrayList;
    /**
     * Starts true, so onLoadMore does nothing until a reply, a failure or clean() resets it to
     * false.
     */
    private boolean isLoadingMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = (DXSearchActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. The three init calls still run every time, so a recreated
        // view gets a fresh empty list, a new adapter and a new search listener.
        if(view==null)
            view=inflater.inflate(R.layout.dx_search_video_fragment,null);
        // Order matters: initView hands mArrayList to the adapter, so initData must run first, and
        // the listeners in initEvent use myRecyclerView and mRecyclerAdapter, so initView must
        // come before it.
        initData();
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        mNoItemLayout = (RelativeLayout) view.findViewById(R.id.layout_no_item);

        myRecyclerView = (DXRecyclerView)view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are the wrapping adapter's: 0 is the refresh header and from size+1 on
                // come the footers; they fill both columns. With 4 results, positions 1 to 4 span 1.
                return (position==0||position>=mArrayList.size()+1)?2:1;
            }
        });
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.addItemDecoration(new DXItemDecoration());
        // Pull-to-refresh stays off. Load-more starts off, is switched on by clean(), and is
        // switched off again when a page comes back empty.
        myRecyclerView.setNeedRefresh(false);
        myRecyclerView.setNeedLoadMore(false);
        mRecyclerAdapter  = new DXAdapter(mContext, mArrayList);
        myRecyclerView.setAdapter(mRecyclerAdapter);
        // The empty-state view stays hidden until a reply has been handled, so it does not show
        // before the first search.
        mNoItemLayout.setVisibility(View.INVISIBLE);
    }

    private void initEvent(){
        mContext.setListenerByVideoFrag(new DXSearchActivity.OnSearchListener() {
            @Override
            public void done(Bundle data) {
                //获取到了搜索关键词即可获取视频数据
                mName = data.getString("word","");
                mRecyclerAdapter.setSearchWord(mName);
                getServerVideoListData("0");
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void setWord(String word) {

            }

            @Override
            public void clean() {
                // Clearing keeps the same list object, so the adapter still sees it. Load-more is
                // then re-enabled and unblocked for the next search.
                if(mArrayList!=null){
                    mArrayList.clear();
                    isLoadingMore = false;
                    myRecyclerView.setNeedLoadMore(true);
                    myRecyclerView.setAdapterDataChangedUpdate();
                }
            }
        });
        // swallow clicks on the side covers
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
        myRecyclerView.setRecyclerViewListener(new DXRecyclerView.RecyclerViewListener() {
            //需要刷新的时候调用此方法
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // This guard allows one request in flight. The flag is cleared by
                // handleVideoListData, by a failed or rejected request, or by an empty list in
                // addLoadMoreData.
                if(!isLoadingMore){
                    isLoadingMore = true;
                    addLoadMoreData();
                }
            }

        });
        mRecyclerAdapter.setItemClickListener(new DXAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the bean that onBindViewHolder set on the clicked content layout.
                DXVideoInfoBean infoBean = (DXVideoInfoBean) view.getTag();
                if(infoBean == null){
                    mToast.setText(getString(R.string.find_fra_click_item_null_toast));
                    mToast.show();
                    return;
                }
                // Only a wallpaper value of 1 becomes true; every other value is passed on as
                // false.
                boolean isWallpaper = infoBean.getWallpaper()==1;
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("vid", infoBean.getVid());
                intent.putExtra("aid",infoBean.getAid());
                intent.putExtra("title", infoBean.getTitle());
                intent.putExtra("anchorId",infoBean.getAnchor_id());
                intent.putExtra("upId", infoBean.getUp_id());
                intent.putExtra("pic", infoBean.getPicurl());
                intent.putExtra("wallpaper",isWallpaper);
                // Here type 0 goes with the vid and aid extras, while DXTLocalVideoFragment sends
                // type 2 with a file path instead.
                intent.putExtra("type", 0);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void initData(){
        mArrayList = new ArrayList<>();
        // A single Toast instance is reused for every message through setText and show.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mName = "";
    }

    private void addLoadMoreData() {
        // The next page is keyed by the vid of the last entry. For example, entries with vids a, b
        // and c request the page after c. An empty list gives no key, so the flag is only cleared
        // and nothing is sent.
        int dataSize = mArrayList.size();
        if(dataSize==0)
            isLoadingMore = false;
        else{
            DXVideoInfoBean infoBean = mArrayList.get(dataSize-1);
            String vid = infoBean.getVid();
            getServerVideoListData(vid);
        }
    }

    private void getServerVideoListData(String page_flag) {
        String ownerId;
        ownerId = Tools.getUid();
        DataManager.getInstance().send_getSearchVideo(mContext, "tag_search_video", mName, page_flag, ownerId, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> result) {
                // The reply holds the status code at index 0 and the message at index 1; on "200"
                // it also holds the video list at index 2.
                if ("200".equals(result.get(0))) {
                    //将服务器得到的数据处理
                    handleVideoListData((ArrayList<DXVideoInfoBean>) result.get(2));
                } else {
                    // On any other status the message from index 1 is shown as it is, and the load
                    // state is reset so a later scroll can retry.
                    String msgCode = (String) result.get(1);
                    mToast.setText(msgCode);
                    mToast.show();
                    myRecyclerView.setLoadMoreComplete();
                    isLoadingMore = false;
                }
            }

            @Override
            public void failed(String errString) {
                // Failures are logged; the list and the empty-state view are left as they are,
                // and load-more is completed so the next scroll can retry.
                YYDebug.logfile(TAG,"getServerVideoListData error:" + errString);
                myRecyclerView.setLoadMoreComplete();
                isLoadingMore = false;
            }
        });
    }

    /**
     * Called only for "200" replies. A null or empty page means no more results, so load-more is
     * switched off; otherwise the new entries are deduplicated and appended. In both cases the
     * empty-state view, the load-more spinner and isLoadingMore are then reset.
     */
    private void handleVideoListData(ArrayList<DXVideoInfoBean> newArrayList) {
        if(mArrayList==null){
            mArrayList = new ArrayList<>();
        }
        if(newArrayList==null||newArrayList.size()==0){
            myRecyclerView.setNeedLoadMore(false);
        }else {
            ArrayList<DXVideoInfoBean> list = removeDouble(newArrayList);
            mArrayList.addAll(list);
            myRecyclerView.setAdapterDataChangedUpdate();
        }


        handleNoItemText();
        myRecyclerView.setLoadMoreComplete();
        isLoadingMore = false;
    }

    /**
     * Removes from videos, in place, each entry whose vid equals a vid already in mArrayList, and
     * returns that same list. For example, listed vids a and b with incoming b and c leave only c.
     * When mArrayList is empty the batch comes back untouched, and entries repeated within the
     * batch itself are kept.
     */
    private ArrayList<DXVideoInfoBean> removeDouble(ArrayList<DXVideoInfoBean> videos){
        if(mArrayList==null||mArrayList.size()==0){
            return videos;
        }
        if(videos==null||videos.size()==0){
            return videos;
        }

        ArrayList<DXVideoInfoBean> douVideos = new ArrayList<>();
        for(int i = 0; i < videos.size(); i++)
        {
            for(int j = 0; j < mArrayList.size(); j++)
            {
                // A failing comparison, such as a null vid on the incoming entry, is logged and
                // that pair is skipped, so one bad entry does not abort the whole page.
                try {
                    if(videos.get(i).getVid().equals(mArrayList.get(j).getVid()))
                    {
                        douVideos.add(videos.get(i));
                        break;
                    }
                }catch (Exception ex)
                {
                    Log.d(TAG, "removeDouble error=" + ex.toString() );
                    YYDebug.logfile(TAG,"removeDouble error=" + ex.toString());
                }

            }
        }
        // Matches are collected first and removed after the loops, because removing them while
        // indexing through videos would shift the remaining elements and skip some.
        if(douVideos.size() != 0)
        {
            for(DXVideoInfoBean video : douVideos)
            {
                videos.remove(video);
            }
        }
        return videos;
    }

    /**
     * The empty-state view is visible only when the list exists and is empty.
     */
    private void handleNoItemText(){
        if(mArrayList==null){
            mNoItemLayout.setVisibility(View.INVISIBLE);
        }else if(mArrayList.size()==0){
            mNoItemLayout.setVisibility(View.VISIBLE);
        }else {
            mNoItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Item and header holders fill every field. Footer holders leave them null, and
     * onBindViewHolder never binds the footer type.
     */
    private static class DXHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView text;
        public RelativeLayout contentLayout;
        public RelativeLayout cardView;
        public TextView playNumText;
        public TextView authorText;
        public ImageView anchorImage;

        public DXHolder(View itemView) {
            super(itemView);

        }
    }


    private static class DXAdapter extends RecyclerView.Adapter<DXHolder> {

        private Context mContext;
        private ArrayList<DXVideoInfoBean> mDatas;
        /**
         * Position 0 is the header (showing entry 0), the position after the last entry is the
         * footer, and all others are items. With 3 entries: 0 is the header, 1 and 2 items, 3 the
         * footer.
         */
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_FOOT = 2;
        /**
         * The keyword to highlight. It is lowercased in place on the first bind that highlights a
         * title.
         */
        private String mSearchWord;

        public DXAdapter(Context context,ArrayList<DXVideoInfoBean> datas){
            this.mContext = context;
            mDatas = datas;
        }

        public void setSearchWord(String searchWord){
            this.mSearchWord = searchWord;
        }


        @Override
        public DXHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_item_search_video,parent,false);
            DXHolder holderItem;
            // The footer reuses the item layout but sets layout_content to height 0, so it takes
            // up no visible row.
            if(viewType==TYPE_FOOT){
                holderItem = new DXHolder(view);
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.height = 0;
                layout.setLayoutParams(layoutParams);
            }else {
                holderItem = new DXHolder(view);
                holderItem.image = (ImageView) view.findViewById(R.id.image_main);
                holderItem.text = (TextView) view.findViewById(R.id.text_title);
                holderItem.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
                holderItem.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
                holderItem.authorText = (TextView) view.findViewById(R.id.text_author);
                holderItem.playNumText = (TextView) view.findViewById(R.id.text_video_num);
                holderItem.anchorImage = (ImageView) view.findViewById(R.id.image_icon_author);
            }
            return holderItem;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            type =
                    position==0?TYPE_HEADER:
                            (position==(getItemCount()-1))?TYPE_FOOT:TYPE_ITEM;
            return type;
        }

        @Override
        public void onBindViewHolder(DXHolder holder, int position) {
            switch ((holder.getItemViewType())){
                case TYPE_HEADER:
                case TYPE_ITEM:
                    DXVideoInfoBean infoBean = mDatas.get(position);
                    String uri= infoBean.getPicurl();
                    int max_layout_placeholder = R.drawable.dx_recycler_view_max_normal;
                    int max_layout_fail = R.drawable.dx_item_author_icon_normal;


                    // Highlighting ignores case and marks only the first match. For example, the
                    // word "cat" and the title "My Cat Video" give index 3, so characters 3 to 6
                    // ("Cat") turn red. A title without a match is shown plain.
                    if(TextUtils.isEmpty(mSearchWord)||TextUtils.isEmpty(infoBean.getTitle())){
                        holder.text.setText(mDatas.get(position).getTitle());
                    }else {
                        mSearchWord = mSearchWord.toLowerCase();
                        String strs = infoBean.getTitle();
                        int indexStart = strs.toLowerCase().indexOf(mSearchWord);
                        if(indexStart!=-1){
                            SpannableStringBuilder style=new SpannableStringBuilder(strs);
                            style.setSpan(new ForegroundColorSpan(Color.RED),indexStart,mSearchWord.length()+indexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定位置颜色
                            holder.text.setText(style);
                        }else {
                            holder.text.setText(mDatas.get(position).getTitle());
                        }
                    }

                    holder.authorText.setText(infoBean.getUp_name());

                    // The cover uses one drawable as both placeholder and error image. The author
                    // avatar below uses another, is cropped to a circle, and is not stored in the
                    // disk cache.
                    Glide.with(mContext)
                            .load(uri)
                            .centerCrop()
                            .error(max_layout_placeholder)
                            .placeholder(max_layout_placeholder)
                            .crossFade()
                            .into(holder.image);
                    String anchor_image = "";
                    if(infoBean.getUp_img()!=null)
                        anchor_image = infoBean.getUp_img();
                    Glide.with(mContext)
                            .load(anchor_image)
                            .centerCrop()
                            .error(max_layout_fail)
                            .placeholder(max_layout_fail)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                            .into(holder.anchorImage);
                    // The fragment's click handler reads this tag. It is set again every time a
                    // holder is bound, so a reused row never keeps an earlier bean.
                    holder.contentLayout.setTag(infoBean);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(itemClickListener!=null){
                                itemClickListener.onClick(view);
                            }
                        }
                    });
                    break;
            }
        }
        @Override
        public int getItemCount() {
            // One slot more than the data for the footer; an empty list shows no lone footer.
            return mDatas.size()==0?0:mDatas.size()+1;
        }

        /**
         * Optional: clicks are ignored while no listener is set.
         */
        private OnItemClickListener itemClickListener;
        public interface OnItemClickListener{
            void onClick(View view);
        }
        public void setItemClickListener(OnItemClickListener l){
            itemClickListener = l;
        }
    }
}
