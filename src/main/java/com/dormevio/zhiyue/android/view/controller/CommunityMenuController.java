/*
 * Builds the community screen's left sliding menu, wires its items to reload the activity's
 * content by type, and keeps the user section in step with whether the vendor account is bound.
 * The constructor's order matters: initMainMenu creates menuView and the items, loadData then
 * shows the user state and may start a VendorQueryTask whose success refreshes it, and
 * initSlidingMenu attaches the already built menuView. Item clicks go through the inner
 * DefaultNavigation, which marks the item selected, closes the menu and calls the activity's
 * reload; the public setters can replace those listeners.
 */
package com.dormevio.zhiyue.android.view.controller;

import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.MenuItemView;
import com.dormevio.zhiyue.android.view.MenuView;
import com.dormevio.zhiyue.android.view.activity.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.SettingSNSConnectionActivity;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.slidingmenu.lib.SlidingMenu;

public class CommunityMenuController {
	private SlidingMenu slidingMenu;

	private MenuView menuView;
	private CommunityActivity parentActivity;
	private MenuItemView newestItem, noticeItem, essenceItem, myPostItem, myLikeItem;

	private DefaultNavigation navigation;
	private ZhiyueModel zhiyueModel;
	private VendorQueryTask vendorQueryTask;

	public CommunityMenuController(CommunityActivity activity) {
		parentActivity = activity;
		navigation = new DefaultNavigation();
		zhiyueModel = ((ZhiyueApplication) parentActivity.getApplication()).getZhiyueModel();
		initMainMenu();
		loadData();
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		// The null check turns repeat calls into no-ops, so the menu is attached to the activity
		// only once.
		if (null == slidingMenu) {
			slidingMenu = new SlidingMenu(parentActivity);
			slidingMenu.setMode(SlidingMenu.LEFT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.attachToActivity(parentActivity, SlidingMenu.SLIDING_CONTENT);
			slidingMenu.setMenu(menuView);
		}
	}

	/**
	 * Returns true only when a showing menu was toggled shut, so the caller can tell whether
	 * closing took place.
	 */
	public boolean closeMenu() {
		if (null != slidingMenu && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		} else
			return false;
	}

	public void toggleMenu() {
		if (null != slidingMenu)
			slidingMenu.toggle();
	}

	public MenuView getMenu() {
		return menuView;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private void initMainMenu() {
		if (null == menuView) {
			menuView = new MenuView(parentActivity);

			newestItem = buildNewestItem();
			noticeItem = buildNoticeItem();
			essenceItem = buildEssenceItem();
			myPostItem = buildMyPostItem();
			myLikeItem = buildMyLikeItem();

			menuView.addMenuItem(newestItem);
			// Newest is marked selected before any click happens.
			menuView.setSelectedMenu(newestItem);
			menuView.addMenuItem(noticeItem);
			menuView.addMenuItem(essenceItem);
			// This title row heads the two personal items that updateUserInfo hides when no
			// account is bound.
			menuView.addMenuItem(new MenuItemView(parentActivity, "我的", MenuItemView.MenuItemType.MENU_TITLE));
			menuView.addMenuItem(myPostItem);
			menuView.addMenuItem(myLikeItem);
			menuView.setUserItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user row opens the binding screen only while no account is bound; once
					// bound, a click does nothing.
					if (!isUserBinded())
						navigation.gotoBindUser(v);
				}
			});
			menuView.setSettingsClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					navigation.gotoSetting(v);
				}
			});
		}
	}

	private MenuItemView buildNewestItem() {
		MenuItemView menuItem = new MenuItemView(parentActivity, "最新");
		menuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.gotoNewest(v);
			}
		});
		return menuItem;
	}

	private MenuItemView buildNoticeItem() {
		MenuItemView menuItem = new MenuItemView(parentActivity, "公告");
		menuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.gotoNotice(v);
			}
		});
		return menuItem;
	}

	private MenuItemView buildEssenceItem() {
		MenuItemView menuItem = new MenuItemView(parentActivity, "精华");
		menuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.gotoEssence(v);
			}
		});
		return menuItem;
	}

	private MenuItemView buildMyPostItem() {
		MenuItemView menuItem = new MenuItemView(parentActivity, "我的发帖");
		menuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.gotoMyPost(v);
			}
		});
		return menuItem;
	}

	private MenuItemView buildMyLikeItem() {
		MenuItemView menuItem = new MenuItemView(parentActivity, "我的喜欢");
		menuItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.gotoMyLike(v);
			}
		});
		return menuItem;
	}

	/**
	 * The content methods cast the clicked view to MenuItemView. The cast holds because these
	 * methods are reached only from listeners set on the items built above.
	 */
	private class DefaultNavigation {
		public void gotoBindUser(View v) {
			Intent intent = new Intent(parentActivity, SettingSNSConnectionActivity.class);
			parentActivity.startActivity(intent);
		}
		
		public void gotoSetting(View v) {
			Intent intent = new Intent(parentActivity, SettingActivity.class);
			parentActivity.startActivity(intent);
			parentActivity.overridePendingTransition(R.anim.push_up_in, R.anim.fade_out_with_scale);
		}

		public void gotoNewest(View v) {
			menuView.setSelectedMenu((MenuItemView) v);
			// closeMenu does nothing when the menu is already hidden, so the reload still runs
			// either way.
			closeMenu();
			parentActivity.reload(ContribProvider.ContribType.ALL);
		}

		public void gotoNotice(View v) {
			menuView.setSelectedMenu((MenuItemView) v);
			closeMenu();
			parentActivity.reload(ContribProvider.ContribType.NOTICE);
		}

		public void gotoEssence(View v) {
			menuView.setSelectedMenu((MenuItemView) v);
			closeMenu();
			parentActivity.reload(ContribProvider.ContribType.ESSENCE);
		}

		public void gotoMyPost(View v) {
			menuView.setSelectedMenu((MenuItemView) v);
			closeMenu();
			parentActivity.reload(ContribProvider.ContribType.MYPOST);

		}

		public void gotoMyLike(View v) {
			menuView.setSelectedMenu((MenuItemView) v);
			closeMenu();
			parentActivity.reload(ContribProvider.ContribType.MYLIKE);
		}
	}

	public void refreshMenuItem() {
		updateUserInfo();
	}

	/**
	 * A null Vendors, for example before the first query has filled it, counts as unbound, the
	 * same as hasBinded returning false.
	 */
	private boolean isUserBinded() {
		Vendors vendors = zhiyueModel.getVendors();
		return vendors != null && vendors.hasBinded();
	}

	public void updateUserInfo() {

		User user = null;
		// When unbound, setUserInfo receives null and both personal items leave the layout through
		// GONE, not just INVISIBLE.
		if (isUserBinded()) {
			user = ((ZhiyueApplication) parentActivity.getApplicationContext()).getZhiyueModel().getUser();
			myLikeItem.setVisibility(View.VISIBLE);
			myPostItem.setVisibility(View.VISIBLE);
		} else {
			myLikeItem.setVisibility(View.GONE);
			myPostItem.setVisibility(View.GONE);
		}
		menuView.setUserInfo(user);
	}

	private void loadData() {
		updateUserInfo();
		// A query starts only when either value is missing; with both already in the model, no
		// task is created.
		if (zhiyueModel.getVendors() == null || zhiyueModel.getUser() == null) {
			Log.d("MainMenuController", "vendor = " + zhiyueModel.getVendors() + ", user = " + zhiyueModel.getUser());
			vendorQueryTask = new VendorQueryTask(parentActivity);
			vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
				@Override
				public void success() {
					Log.d("MainMenuController vendorQueryTask task success, ", "vendor = " + zhiyueModel.getVendors()
							+ ", user = " + zhiyueModel.getUser());
					// Both values are rechecked because success means only that queryVendors threw
					// none of the caught exceptions, not that it filled the user and vendors.
					if (zhiyueModel.getVendors() != null && zhiyueModel.getUser() != null) {
						updateUserInfo();
					}
				}
			});
			vendorQueryTask.execute();
		}
	}

	/**
	 * These setters replace the DefaultNavigation listener, so the item no longer marks itself
	 * selected or closes the menu unless the new listener does that itself.
	 */
	public void setOnNewestClickListener(View.OnClickListener listener) {
		newestItem.setOnClickListener(listener);
	}

	public void setOnNoticeClickListener(View.OnClickListener listener) {
		noticeItem.setOnClickListener(listener);
	}

	public void setOnMyLikeClickListener(View.OnClickListener listener) {
		myLikeItem.setOnClickListener(listener);
	}

	public void setOnMyPostClickListener(View.OnClickListener listener) {
		myPostItem.setOnClickListener(listener);
	}

	public void setOnEssenceClickListener(View.OnClickListener listener) {
		essenceItem.setOnClickListener(listener);
	}

}
