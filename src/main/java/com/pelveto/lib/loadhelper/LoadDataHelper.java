package com.pelveto.lib.loadhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelveto.pulllayout.SimplePullLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list: a refresh asks for page 1 and replaces the adapter's data, reaching the end of the
 * list asks for the next page and appends it; a page shorter than PAGE_SIZE ends the paging. An
 * empty list shows an empty state in the list's parent.
 */
public class LoadDataHelper<T> {
    public static final int PAGE_SIZE = 10;
    private final BaseQuickAdapter<T> mAdapter;
    private final IListDataRequestEngine mEngine;
    private final TextView mEmptyView;
    private SimplePullLayout mPullLayout;
    private int mPage;
    private int mRequestedPage;
    private boolean mLoading;
    private boolean mEnd;

    public LoadDataHelper(Context context, ViewGroup listParent, BaseQuickAdapter<T> adapter, IListDataRequestEngine engine) {
        mAdapter = adapter;
        mEngine = engine;
        mEmptyView = new TextView(context);
        mEmptyView.setText("暂无数据");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        listParent.addView(mEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The pull layout's refresh loads page 1; its first child, the RecyclerView, loads the next
     * page when scrolled to its end.
     */
    public void attachBasePullLayout(SimplePullLayout pullLayout) {
        mPullLayout = pullLayout;
        pullLayout.setOnRefreshListener(new SimplePullLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        ((RecyclerView) pullLayout.getChildAt(0)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mEnd && mAdapter.getItemCount() > 0 && !recyclerView.canScrollVertically(1))
                    load(mPage + 1);
            }
        });
    }

    /**
     * Paging starts over: the next load is page 1, even if one is still on its way.
     */
    public void resetPager() {
        mPage = 0;
        mEnd = false;
        mLoading = false;
    }

    private void load(int page) {
        if (mLoading)
            return;
        mLoading = true;
        mRequestedPage = page;
        mEngine.requestData(page, PAGE_SIZE);
    }

    /**
     * A page arrived (null: empty).
     */
    public void onPageLoaded(List<T> data) {
        if (data == null)
            data = new ArrayList<>();
        if (mRequestedPage == 1)
            mAdapter.setNewData(data);
        else
            mAdapter.addData(data);
        mPage = mRequestedPage;
        mEnd = data.size() < PAGE_SIZE;
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        endLoading();
    }

    /**
     * The load failed.
     */
    public void onLoadFailed() {
        endLoading();
    }

    /**
     * The load ended (failed, or done): loading stops and so does the refresh.
     */
    private void endLoading() {
        mLoading = false;
        mPullLayout.setRefreshing(false);
    }
}
