/*
 * A side menu that inflates in_menu into itself and keeps its rows in the menu_list container
 * found once at construction. Every add and remove goes through that container, not this view. At
 * most one row is marked selected: setSelectedMenu first restores the previous row's background
 * and padding, then styles the new row's first child. setUserInfo fills the header from a user, or
 * falls back to the visitor name and default avatar. The listener setters attach clicks to the
 * header and the settings button.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * 菜单
 *
 */

public class MenuView extends LinearLayout {

	private LinearLayout menuList; // 菜单项容器
	/**
	 * Null until the first setSelectedMenu call; removing a row does not clear it.
	 */
	private MenuItemView currentSelectedView; // 当前选择的菜单项

	/**
	 * 构造函数，创建菜单
	 * 
	 * @param context
	 */

	public MenuView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.in_menu, this);
		menuList = (LinearLayout) findViewById(R.id.menu_list);
	}

	/**
	 * 添加菜单项
	 * 
	 * @param menuItem
	 */

	public void addMenuItem(MenuItemView menuItem) {
		// A row already in menuList is detached first, so re-adding it moves it to the end instead
		// of making addView throw. A row with a different parent is not detached by this call.
		if (menuItem.getParent() != null) {
			menuList.removeView(menuItem);
		}
		menuList.addView(menuItem);
	}

	/**
	 * 添加菜单项
	 * 
	 * @param menuItem
	 *            菜单项
	 * @param index
	 *            视图位置
	 */

	public void addMenuItem(MenuItemView menuItem, int index) {
		// No detach step here, so a row that already has a parent makes addView throw
		// IllegalStateException.
		menuList.addView(menuItem, index);
	}

	/**
	 * 删除菜单项
	 * 
	 * @param menuItem
	 */

	public void removeMenuItem(MenuItemView menuItem) {
		menuList.removeView(menuItem);
	}

	/**
	 * 设置选中的菜单
	 * 
	 * @param menuItem
	 */

	public void setSelectedMenu(MenuItemView menuItem) {
		// Passing the current row again restores it and then reselects it.
		if (currentSelectedView != null) {
			recoverSelectedMenu(currentSelectedView);
		}
		menuItem.setSelected(true);
		currentSelectedView = menuItem;
		// The row's first child is the layout the four-argument MenuItemView constructor inflated;
		// rows built without it have no child, and the next line fails.
		View view = menuItem
				.getChildAt(0);
		view.setBackgroundResource(R.drawable.bg_menu_list_item_selected);
		float scaleDensity = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds dp to pixels, while recoverSelectedMenu truncates; at density 2.625
		// the right padding is (int) 16.25 = 16 here but (int) 15.75 = 15 when restored.
		view.setPadding((int) (16 * scaleDensity + 0.5f),
				(int) (10 * scaleDensity + 0.5f),
				(int) (6 * scaleDensity + 0.5f),
				(int) (10 * scaleDensity + 0.5f));
		invalidate();
	}

	/**
	 * 恢复选中的菜单项
	 * 
	 * @param menuItem
	 */

	private void recoverSelectedMenu(MenuItemView menuItem) {
		menuItem.setSelected(false);
		View view = menuItem
				.getChildAt(0);
		view.setBackgroundResource(R.drawable.selector_menu_list_item);
		float scaleDensity = getContext().getResources().getDisplayMetrics().density;
		view.setPadding((int) (16 * scaleDensity),
				(int) (10 * scaleDensity), (int) (6 * scaleDensity),
				(int) (10 * scaleDensity));
	}

	public void setUserInfo(User bindUser) {
		// A null user shows the visitor string and the default avatar.
		if (bindUser != null) {
			((TextView) findViewById(R.id.user_name)).setText(bindUser
					.getName());
			// With a blank avatar no image is loaded, and the default avatar shows.
			if (StringUtils.isNotBlank(bindUser.getAvatar())) {
				// Only a non-blank avatar URL is fetched, at a requested size of 50 by 50 into the
				// avatar view.
				ZhiyueScopedImageFetcher imageLoader = ((ZhiyueApplication) getContext().getApplicationContext()).createScopedImageFetcher();
				imageLoader.loadImage(bindUser.getAvatar(), 50, 50, (ImageView) findViewById(R.id.user_avatar));
			} else {
				((ImageView) findViewById(R.id.user_avatar))
						.setImageResource(R.drawable.default_avatar_v1);
			}
		} else {
			((ImageView) findViewById(R.id.user_avatar))
					.setImageResource(R.drawable.default_avatar_v1);
			((TextView) findViewById(R.id.user_name))
					.setText(R.string.visitor);
		}
	}

	public void setUserItemClickListener(OnClickListener onClickListener) {
		// A null listener is ignored, so an existing header listener cannot be cleared through
		// this method.
		if (onClickListener != null) {
			findViewById(R.id.menu_header).setOnClickListener(
					onClickListener);
		}
	}

	public void setSettingsClickListener(OnClickListener onClickListener) {
		// Like the header setter, null is ignored and leaves any earlier listener in place.
		if (onClickListener != null) {
			findViewById(R.id.btn_setting).setOnClickListener(onClickListener);
		}
	}

}
