/*
 * Adapts a list of contribution items for an Android list view, building one CommunityItemView per
 * row. The list may be null or swapped at runtime through resetContribList, and the valid flag
 * then makes the adapter report no rows. Listeners and callbacks are stored through setters and
 * copied onto the item view on every getView call, so a new one applies to rows drawn afterwards.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class CommunityAdapter extends BaseAdapter {

	static final String TAG = "CommunityAdapter";
	final CommunityItemView.Context context;
	boolean valid;
	ContribList contribList;

	public CommunityAdapter(ContribList contribList, CommunityItemView.Context context) {
		this.context = context;
		this.contribList = contribList;
		this.likeOnNotBindedlistener = null;
		this.commentOnVenderCheckCallback = null;
		this.noticeTextOnClickListener = null;
		this.imageOnClickListener = null;
		this.weiboNotBindOnShareOnShareCallback = null;
		// A null list is allowed, and valid records that so getCount and getItem never touch it.
		valid = contribList != null;
	}

	VenderLoader.CheckCallbak commentOnVenderCheckCallback;
	CommunityItemView.LikeOnNotBindedListener likeOnNotBindedlistener;
	View.OnClickListener noticeTextOnClickListener;
	View.OnClickListener imageOnClickListener;
	ShareAction.WeiboNotBindOnShareCallback weiboNotBindOnShareOnShareCallback;

	public void resetContribList(ContribList contribList) {
		this.contribList = contribList;
		// Recomputed on each swap so the flag matches the current list before the view is told to
		// refresh.
		valid = contribList != null;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the list view requests no rows.
		return valid ? contribList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return valid ? contribList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item across a list swap.
		return position;
	}

	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	public void setLikeOnNotBindedCallback(
			CommunityItemView.LikeOnNotBindedListener likeOnNotBindedlstener) {
		this.likeOnNotBindedlistener = likeOnNotBindedlstener;
	}

	public void setCommentOnVenderCheckCallBack(
			VenderLoader.CheckCallbak commentOnVenderCheckCallBack) {
		this.commentOnVenderCheckCallback = commentOnVenderCheckCallBack;
	}

	public void setWeiboNotBindOnShareOnShareCallback(
			ShareAction.WeiboNotBindOnShareCallback wbNotBindOnShareOnShareCallback) {
		this.weiboNotBindOnShareOnShareCallback = wbNotBindOnShareOnShareCallback;

	}

	public void setNoticeTextOnClickListener(
			View.OnClickListener noticeTextOnClickListener) {
		this.noticeTextOnClickListener = noticeTextOnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityItemView view = getView(convertView, parent);
		// Reads the list without the valid check, relying on getCount being 0 for a null list so
		// no position is ever requested.
		ContribItem contribItem = contribList.get(position);
		view.setData(contribItem, noticeTextOnClickListener,
				imageOnClickListener);
		view.setLikeOnNotBindedCallback(likeOnNotBindedlistener);
		view.setCommentOnVenderCheckCallBack(commentOnVenderCheckCallback);
		view.setWeiboNotBindOnShareCallback(weiboNotBindOnShareOnShareCallback);
		// The list receives the root view, not the CommunityItemView wrapper.
		return view.getRootView();
	}

	// Builds a fresh item view, or one based on the item view tagged on the recycled view
	private CommunityItemView getView(View convertView, ViewGroup parent) {
		// A recycled view must carry a CommunityItemView as its tag for the cast, and a new
		// wrapper is constructed from that tagged one.
		return convertView == null ? new CommunityItemView(context,
				R.layout.community_item, parent) : new CommunityItemView(
				(CommunityItemView) convertView.getTag());

	}

}
