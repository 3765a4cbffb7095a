/*
 * Builds and runs the left sliding menu of one main activity. The menu holds fixed items (user
 * feed, cover, a title row), then one item per app clip from the model, then my-like, search and
 * draft. The constructor builds the views, then fills user info and clips, either from the model's
 * cache or through a background fetch with retries, and then attaches the sliding menu. Thirty
 * seconds later a timer thread checks for clip changes and sets a static flag, and the next menu
 * open rebuilds the items. Item clicks go through DefaultNavigation, which either reloads the
 * activity's main page with a new data type or starts another activity.
 */
package com.dormevio.zhiyue.android.view.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.MenuItemView;
import com.dormevio.zhiyue.android.view.MenuView;
import com.dormevio.zhiyue.android.view.activity.BaseMainActivity;
import com.dormevio.zhiyue.android.view.activity.CoverListActivity;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SearchResultActivity;
import com.dormevio.zhiyue.android.view.activity.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.SettingSNSConnectionActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnOpenListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpException;

public class MainMenuController {
    private BaseMainActivity context;
    private ZhiyueApplication application;
    private ZhiyueModel zhiyueModel;
    private GetMenuItemsTask getMenuItemsTask;
    private VendorQueryTask vendorQueryTask;
    /**
     * One menu view and one sliding menu per controller, so per main activity: a view belongs to
     * one activity's window only.
     */
    private MenuView menuView;
    private SlidingMenu slidingMenu;

    private MenuItemView coverStoryItem;
    private MenuItemView userFeedItem;
    private MenuItemView myLikeItem;
    private MenuItemView draftItem;
    private MenuItemView searchItem;

    /**
     * The items added by setDynamicMenuItems: the clips plus myLikeItem and searchItem. It exists
     * so the next refresh can remove exactly those items.
     */
    private List<MenuItemView> menuItems = new ArrayList<MenuItemView>();

    private View.OnClickListener onAppClipClickListener = null;

    private DefaultNavigation navigation;
    /**
     * Static, so one flag is shared by every controller: any controller's timer can set it, and
     * the first controller whose menu opens rebuilds and clears it for all of them.
     */
    private static volatile AtomicBoolean needRefreshMenu = new AtomicBoolean(
            false);

    /**
     * The order matters: loadData uses menuView and myLikeItem, which initMainMenu creates, and
     * initSlidingMenu hands the finished menuView to the sliding menu.
     */
    public MainMenuController(BaseMainActivity context) {
        this.context = context;
        this.application = (ZhiyueApplication) context.getApplication();
        navigation = new DefaultNavigation();

        zhiyueModel = ((ZhiyueApplication) context.getApplication())
                .getZhiyueModel();

        initMainMenu();
        loadData();
        initSlidingMenu();
    }

    private void initSlidingMenu() {
        // Runs once per controller, attaching the sliding menu to its activity.
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(context);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.attachToActivity(context, SlidingMenu.SLIDING_CONTENT);

            slidingMenu.setMenu(menuView);
            slidingMenu.setOnOpenListener(new OnOpenListener() {

                @Override
                public void onOpen() {
                    // Clearing the flag after the rebuild stops every later open from rebuilding
                    // again until the timer reports a change.
                    if (menuView != null && isNeedRefreshMenu()) {
                        refreshMenuItem();
                        setNeedRefreshMenu(false);
                    }

                }
            });

            // Because this sits inside the null check, each controller schedules only one delayed
            // clip check.
            delayRefreshMenu();
        }
    }

    /**
     * Returns true only when the menu was showing and has been toggled shut, and false when there
     * is no sliding menu or it is already closed.
     */
    public boolean closeMenu() {
        boolean isCloseMenu = false;

        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            isCloseMenu = true;
        }
        return isCloseMenu;
    }

    public void toggleMenu() {
        if (slidingMenu != null) {
            slidingMenu.toggle();
        }
    }

    public MenuView getMenu() {
        return menuView;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Items are shown in the order they are added: user feed, cover, and a clips title row;
     * setDynamicMenuItems later appends its items below the title. User feed starts out selected.
     */
    private void initMainMenu() {
        // The fixed items are built with menuView.
        if (menuView == null) {
            menuView = new MenuView(context);

            userFeedItem = buildUserFeedItem();
            coverStoryItem = buildCoverStoryItem();
            myLikeItem = buildMyLikeItem();
            searchItem = buildSearchItem();
            draftItem = buildDraftItem();

            menuView.addMenuItem(this.userFeedItem);
            menuView.setSelectedMenu(userFeedItem);

            menuView.addMenuItem(coverStoryItem);

            // The title row is not recorded in menuItems, so clearMenuItems never removes it.
            menuView.addMenuItem(new MenuItemView(context, context
                    .getResources().getString(R.string.app_clips_title),
                    MenuItemView.MenuItemType.MENU_TITLE));

            menuView.setUserItemClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A tap on the user area opens the binding screen only when no vendor is
                    // bound; when one is bound it does nothing.
                    if (!isUserBinded())
                        navigation.gotoBindUser(v);
                }
            });

            menuView.setSettingsClickListener(new OnClickListener() {
                public void onClick(View v) {
                    navigation.gotoSetting(v);
                }
            });

            // The cover item is hidden, not left out, so the setter for its listener still works.
            ZhiyueApplication application = (ZhiyueApplication) context
                    .getApplicationContext();
            if (application.needCover())
                coverStoryItem.setVisibility(View.VISIBLE);
            else
                coverStoryItem.setVisibility(View.GONE);
        }
    }

    private MenuItemView buildUserFeedItem() {
        final MenuItemView item = new MenuItemView(context, context
                .getResources().getString(R.string.feed), context
                .getResources().getString(R.string.feed_desc));

        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Tapping the item that is already selected does nothing, so the current page is
                // not reloaded.
                if (!item.isSelected())
                    navigation.gotoUserFeed(v);
            }
        });

        return item;
    }

    private MenuItemView buildCoverStoryItem() {
        final MenuItemView item = new MenuItemView(context, context
                .getResources().getString(R.string.cover), context
                .getResources().getString(R.string.cover_desc));

        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                navigation.gotoCoverList(v);
            }
        });

        return item;
    }

    private MenuItemView buildMyLikeItem() {
        final MenuItemView item = new MenuItemView(context, context
                .getResources().getString(R.string.my_like));
        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!item.isSelected())
                    navigation.gotoMyLike(v);
            }
        });
        return item;
    }

    private MenuItemView buildDraftItem() {
        final MenuItemView item = new MenuItemView(context, context
                .getResources().getString(R.string.draft));
        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!item.isSelected())
                    navigation.gotoDraft(v);
            }
        });
        return item;
    }

    private MenuItemView buildSearchItem() {
        final MenuItemView item = new MenuItemView(context, context
                .getResources().getString(R.string.search));
        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                navigation.gotoSearch(v);
            }
        });
        return item;
    }

    /**
     * Clicks are routed here. Feed, my-like, search, cover and clip taps mark the tapped view as
     * selected, so each of those must be a MenuItemView. Then they close the menu and either
     * switch the activity's data type and reload it, or start another activity.
     */
    private class DefaultNavigation {
        public void gotoBindUser(View view) {
            Intent intent = new Intent(context,
                    SettingSNSConnectionActivity.class);
            context.startActivity(intent);
        }

        public void gotoSetting(View v) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_up_in,
                    R.anim.fade_out_with_scale);
        }

        public void gotoUserFeed(View v) {
            menuView.setSelectedMenu((MenuItemView) v);

            closeMenu();
            context.setDataType("userfeed");
            context.setClipId("");
            context.setMainTitle(context.getString(R.string.title_activity_feed));

            // reloadMainPage runs after the data type, clip id and title are all set, so the
            // reload reads the new values.
            context.reloadMainPage(true, true);
        }

        public void gotoMyLike(View v) {
            menuView.setSelectedMenu((MenuItemView) v);

            closeMenu();

            context.setDataType("mylike");
            context.setClipId("");
            context.setMainTitle(context.getString(R.string.my_like));

            context.reloadMainPage(true, true);
        }

        public void gotoSearch(View v) {
            menuView.setSelectedMenu((MenuItemView) v);

            closeMenu();

            Intent intent = new Intent(context, SearchResultActivity.class);
            context.startActivity(intent);
        }

        public void gotoCoverList(View v) {
            menuView.setSelectedMenu((MenuItemView) v);

            closeMenu();

            Intent intent = new Intent(context, CoverListActivity.class);
            context.startActivity(intent);
        }

        /**
         * The view's tag must be the ClipMeta that setDynamicMenuItems attached. Type 0 reloads
         * the main page with the clip, type 1 opens the column URL in the internal browser, and
         * any other type only selects the item and closes the menu.
         */
        public void gotoClip(View v) {
            menuView.setSelectedMenu((MenuItemView) v);

            closeMenu();

            ClipMeta appClip = (ClipMeta) v.getTag();

            final String appClipId = appClip.getId();
            final String appTitle = appClip.getName();
            final int type = appClip.getType();

            switch (type) {
                case 0: {
                    context.setDataType("appclip");
                    context.setClipId(appClipId);
                    context.setMainTitle(appTitle);
                    context.reloadMainPage(true, true);

                    break;
                }
                case 1: {
                    final String url = ZhiyueUrl.genAppColumnUrl(appClipId);

                    InternalBrowser.start(context, appTitle, url, false);

                    break;
                }
            }
        }

        /**
         * The draft item is never marked as selected, so the highlight stays on whatever was
         * selected before.
         */
        public void gotoDraft(View v) {
            closeMenu();

            DraftActivityFactory.start(context);
        }
    }

    /**
     * Removes every view that an earlier refresh added and empties the list, so the next refresh
     * starts from the fixed items.
     */
    private void clearMenuItems() {
        if (menuItems != null && menuItems.size() > 0) {
            for (MenuItemView view : menuItems) {
                menuView.removeMenuItem(view);
            }
            menuItems.clear();
        }
    }

    private void setDynamicMenuItems() {
        ClipMetaList list = ((ZhiyueApplication) context
                .getApplicationContext()).getZhiyueModel().getAppClips();

        // With a null or empty clip list the earlier items are not cleared.
        if (list != null && list.size() > 0)
            clearMenuItems();

        if (list != null)
            for (final ClipMeta meta : list) {
                MenuItemView menuItem = new MenuItemView(context, meta.getName());
                menuItem.setTag(meta);
                menuView.addMenuItem(menuItem);
                menuItems.add(menuItem);

                // A listener given through setOnAppClipClickListener replaces the default one, but
                // only for items built after it was set; items that already exist keep their
                // listener.
                if (onAppClipClickListener == null)
                    menuItem.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // The default listener skips an item that is already selected, the
                            // same way the fixed items do.
                            if (!menuItem.isSelected())
                                navigation.gotoClip(v);
                        }
                    });
                else
                    menuItem.setOnClickListener(onAppClipClickListener);
            }

        // My-like is shown only while a vendor is bound, as decided by isUserBinded.
        if (isUserBinded())
            myLikeItem.setVisibility(View.VISIBLE);
        else
            myLikeItem.setVisibility(View.GONE);

        // myLikeItem, searchItem and draftItem are appended after the clips so they stay at the
        // bottom. They are recorded in menuItems so the next refresh removes them before adding
        // them again.
        menuView.addMenuItem(myLikeItem);
        menuItems.add(myLikeItem);

        searchItem.setVisibility(View.VISIBLE);
        menuView.addMenuItem(searchItem);
        menuItems.add(searchItem);

        menuView.addMenuItem(draftItem);
        menuItems.add(draftItem);
    }

    /**
     * Rebuilds the clip items before refreshing user info; the menu's open listener calls it when
     * the shared flag is set.
     */
    public void refreshMenuItem() {
        setDynamicMenuItems();
        updateUserInfo();
    }

    /**
     * Vendors that are still null count as not bound.
     */
    private boolean isUserBinded() {
        Vendors vendor = zhiyueModel.getVendors();
        return vendor != null && vendor.hasBinded();
    }

    /**
     * The menu gets a null user when no vendor is bound, and my-like visibility is kept in step
     * with the same check.
     */
    public void updateUserInfo() {
        User user = null;

        if (isUserBinded()) {
            user = ((ZhiyueApplication) context.getApplicationContext())
                    .getZhiyueModel().getUser();
            myLikeItem.setVisibility(View.VISIBLE);
        } else
            myLikeItem.setVisibility(View.GONE);

        menuView.setUserInfo(user);
    }

    /**
     * Shows whatever user info the model already has first. If vendors or user are missing, it
     * starts a query whose success callback updates the menu only when both have arrived. Clips
     * already cached in the model are built at once; otherwise they are fetched in the background.
     */
    private void loadData() {
        updateUserInfo();

        if (zhiyueModel.getVendors() == null || zhiyueModel.getUser() == null) {
            Log.d("MainMenuController", "vendor = " + zhiyueModel.getVendors() + ", user = " + zhiyueModel.getUser());
            vendorQueryTask = new VendorQueryTask(context);
            vendorQueryTask.setCallback(new VendorQueryTask.Callback(){
                public void success() {
                    Log.d("MainMenuController vendorQueryTask task success, ", "vendor = " + zhiyueModel.getVendors() + ", user = " + zhiyueModel.getUser());
                    if (zhiyueModel.getVendors() != null && zhiyueModel.getUser() != null) {
                        updateUserInfo();
                    }
                }
            });
            vendorQueryTask.execute();
        }
        if (zhiyueModel.getAppClips() != null)
            setDynamicMenuItems();
        else {
            getMenuItemsTask = new GetMenuItemsTask();
            getMenuItemsTask.execute();
        }
    }

    /**
     * Fetches the app clips off the UI thread and handles the result on it. Only an HttpException
     * is retried, each time by a new task with one fewer retry left.
     */
    private class GetMenuItemsTask extends AsyncTask<Void, Void, Exception> {
        /**
         * Allows two retries, so at most three attempts in all. Trace: attempt with 2 fails →
         * retry with 1 fails → retry with 0 fails → the HttpException branch no longer matches, so
         * the failure is traced and reported.
         */
        int restRetryTimes = 2;

        public GetMenuItemsTask() {

        }

        public GetMenuItemsTask(int retryTimes) {
            this.restRetryTimes = retryTimes;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception exception = null;

            try {

                // A task cancelled before it starts skips the query and returns null.
                if (!isCancelled()) {
                    // queryAppClips stores its result in the model; onPostExecute reads the clips
                    // back from there, not from this method's return value.
                    zhiyueModel.queryAppClips();
                }
            } catch (GetAppClipsFailedException e) {
                exception = e;
                e.printStackTrace();
            } catch (HttpException e) {
                exception = e;
                e.printStackTrace();
            } catch (DataParserException e) {
                exception = e;
                e.printStackTrace();
            } catch (IOException e) {
                exception = e;
                e.printStackTrace();
            } catch (NetworkUnusableException e) {
                exception = e;
                e.printStackTrace();
            }

            return exception;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);

            if (!isCancelled()) {
                ClipMetaList appclips = zhiyueModel.getAppClips();

                // Items are built only when there was no error and the model now holds a clip
                // list.
                if (e == null && appclips != null) {
                    setDynamicMenuItems();
                } else if (e instanceof HttpException && restRetryTimes > 0) {
                    // The field is pointed at the retry task.
                    getMenuItemsTask = new GetMenuItemsTask(restRetryTimes - 1);
                    getMenuItemsTask.execute();
                } else if (e instanceof NetworkUnusableException) {
                    ZhiyueEventTrace.startException(context,"Menu getAppClips - "+e.getMessage());
                    MessageUtils.notifyNetWorkUnusable(context);
                } else {
                    // e is null when the query ended without an error but left no clips
                    ZhiyueEventTrace.startException(context, "Menu getAppClips - "
                            + (e == null ? null : e.getMessage()));
                    MessageUtils.notifyGetAppclipsFailed(context);
                }
            }
        }
    }

    /**
     * Each call creates its own Timer thread. The task cancels that timer after one run, so
     * nothing repeats.
     */
    private void delayRefreshMenu() {
        final Timer timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. It only records whether the clips changed; the menu
                // itself is rebuilt on the next open. The one check done, the thread ends.
                setNeedRefreshMenu(zhiyueModel.checkAndUpdateAppClips());
                timer.cancel();
            }
        };

        // 30秒后开始刷新菜单信息
        timer.schedule(timerTask, 30 * 1000);
    }

    private void setNeedRefreshMenu(boolean need) {
        needRefreshMenu.set(need);
    }

    public boolean isNeedRefreshMenu() {
        return needRefreshMenu.get();
    }

    /**
     * Only affects clip items built by later refreshes; see setDynamicMenuItems.
     */
    public void setOnAppClipClickListener(OnClickListener listener) {
        this.onAppClipClickListener = listener;
    }

    /**
     * Replaces the default listener, which drops both the navigation and the already-selected
     * check. The same item object is added again on every refresh, so the replacement lasts.
     */
    public void setOnSearchClickListener(OnClickListener listener) {
        this.searchItem.setOnClickListener(listener);
    }

    /**
     * myLikeItem is reused on each refresh, so this listener stays in place after the menu is
     * rebuilt.
     */
    public void setOnMyLikeClickListener(OnClickListener listener) {
        this.myLikeItem.setOnClickListener(listener);
    }

    /**
     * The cover item is built once and never re-created, so this listener stays until it is set
     * again.
     */
    public void setOnCoverListClickListener(OnClickListener listener) {
        this.coverStoryItem.setOnClickListener(listener);
    }

    /**
     * Replaces the default listener that skipped a tap on the already-selected feed item.
     */
    public void setOnUserFeedClickListener(OnClickListener listener) {
        this.userFeedItem.setOnClickListener(listener);
    }
}
