package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list that supports an onLoadMore event.
 * {@link LoadMoreListView} will load more when the user scrolls to the last
 * item of the list or clicks the footer.
 */
public class LoadMoreListView extends PullToRefreshListView {  
  
    static final String TAG = "LoadMoreListView";  
      
    LoadMoreListFooterView footer;  
    /**
     * Null means load-more is disabled; setNoMoreData and setNoData clear it, and setMore restores
     * it.
     */
    OnLoadMoreListener loadMoreListener;  
  
    public static interface OnLoadMoreListener {  
        /**
         * When the last item visible to user, this callback will be called to
         * notify you that need to load more
         * 
         * @return whether the loading has started
         */
        boolean onLoadMore();  
    }  
  
    public LoadMoreListView(Context context) {  
        super(context);  
        onConstructor(context);  
    }  
  
    public LoadMoreListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        onConstructor(context);  
    }  
  
    public LoadMoreListView(Context context, PullToRefreshBase.Mode mode) {  
        super(context, mode);  
        onConstructor(context);  
    }  
  
    public LoadMoreListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {  
        super(context, mode, animStyle);  
        onConstructor(context);  
    }  
  
    /**
     * Sets the {@link OnLoadMoreListener} for list
     * 
     * @param loadMoreListener
     *            - {@link OnLoadMoreListener} that will be called when onLoadMore is
     *            triggered.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {  
        this.loadMoreListener = loadMoreListener;  
        // Last-item detection is done by ScrollListener and the footer click instead, so the base
        // class listener is cleared to keep loadMore from firing twice.
        setOnLastItemVisibleListener(null);  
    }  
      
    /**
     * Set the state of load more to NO MORE DATA
     */
    public void setNoMoreData(){  
        footer.setNoMoreData();  
        loadMoreListener = null;  
    }  
      
    public void setNoData(){
    	footer.setNoData();
    	loadMoreListener = null;
    }
    
    public boolean isLoadingMore(){  
        return footer.isLoading();  
    }  
   
    /**
     * Set the state of load more button to MORE
     * @param loadMoreListener
     */
    public void setMore(OnLoadMoreListener loadMoreListener){  
        footer.setMore();  
        setLoadMoreListener(loadMoreListener);  
    }  
      
    private void onConstructor(Context context){  
        setOnScrollListener();  
        addFooter(context);  
    }  
      
    private void addFooter(Context context){  
        footer = new LoadMoreListFooterView(context, R.layout.comment_load_more, null);  
        ListView listView = getRefreshableView();  
        // The footer is added as a non-selectable footer view, so it counts in getCount() and is
        // the last position ScrollListener checks for.
        listView.addFooterView(footer.getRouteView(), null, false);  
        footer.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                loadMore();  
            }  
        });  
    }  
  
    private void setOnScrollListener(){  
        setOnScrollListener(new ScrollListener());  
    }  
      
    /**
     * Checks on scroll-state changes, not on every onScroll frame, so loadMore runs at most once
     * per state change.
     */
    private class ScrollListener implements AbsListView.OnScrollListener{  
          
        @Override  
        public void onScrollStateChanged(AbsListView view, int scrollState) {  
            // Because the footer is always present, this is true when the footer row is visible;
            // with no data rows, getCount() is 1.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {  
                loadMore();  
            }  
        }  
  
        @Override  
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
                int totalItemCount) {  
        }  
    }  
      
    /**
     * Does nothing while a load-more or a pull-to-refresh is in progress. The footer enters the
     * loading state only if the listener reports that loading started.
     */
    private void loadMore(){  
        if (loadMoreListener!=null && !footer.isLoading() && !isRefreshing()) {
            if (loadMoreListener.onLoadMore())
                footer.setLoadingMore();  
        }  
    }  
  
}
