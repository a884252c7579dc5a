/*
 * Shows the current download tasks of the hosting cache activity in a list and toggles an
 * empty-state layout. When the view is created, it makes a reusable toast and finds the list and
 * empty-state views. It then attaches a DXTaskItemAdapter, asks the DXTasksManager singleton to
 * bind the download service and reload its tasks, and uses the adapter's item count to decide
 * whether the empty layout shows and whether the activity allows editing. The host can later reach
 * the adapter and toggle the empty layout through the two public methods.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.adapter.DXTaskItemAdapter;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.task.DXTasksManager;

import java.lang.ref.WeakReference;

public class DXTaskFragment extends BaseFragment {
    private final String TAG = "DXTaskFragment";

    private DXMyCacheActivity mContext;
    private Toast mToast;
    private RecyclerView mRecyclerView;
    private DXTaskItemAdapter adapter;
    private RelativeLayout mNoItemLayout;

    public DXTaskFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast means the host must be a DXMyCacheActivity, or this throws ClassCastException.
        // It runs before onCreateView, so mContext is ready when initData and initEvent use it.
        mContext = (DXMyCacheActivity) getActivity();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dx_task_fragment, null);
        // The order matters: initEvent reads the views found by initView, so swapping them would
        // throw a NullPointerException.
        initData();
        initView(view);
        initEvent();
        return view;
    }

    private void initData() {
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_task);
        mNoItemLayout = ((RelativeLayout) view.findViewById(R.id.layout_no_item));
    }

    private void initEvent() {
        mNoItemLayout.setVisibility(View.INVISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter = new DXTaskItemAdapter(mContext));

        // The manager keeps only a weak reference to the activity. updateListData then reloads the
        // tasks of the current uid, so the count checked below matches the database.
        DXTasksManager.getImpl().onCreate(new WeakReference<>(mContext));
        DXTasksManager.getImpl().updateListData();

        adapter.notifyDataSetChanged();
        // If there are no items, the empty layout shows and editing is disabled in the activity;
        // otherwise both are reversed.
        if (adapter.getItemCount() > 0) {
            mNoItemLayout.setVisibility(View.INVISIBLE);
            mContext.setEditEnable(true);
        } else {
            mNoItemLayout.setVisibility(View.VISIBLE);
            mContext.setEditEnable(false);
        }
    }

    public DXTaskItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * true shows the empty layout and false hides it, keeping its space. It only works after
     * onCreateView, because mNoItemLayout is null before then.
     */
    public void showNoItemLayout(boolean bool) {
        if (bool) {
            mNoItemLayout.setVisibility(View.VISIBLE);
        } else {
            mNoItemLayout.setVisibility(View.INVISIBLE);
        }
    }

}
