/*
 * Searches articles for the typed query and lists the results, paging by advancing the request
 * offset twenty at a time, with a footer row that loads the next page. Pressing search resets the
 * paging state and starts a PageTask. The task fetches the page at next_offset in the background,
 * then on the UI thread advances the offset, shows or removes the footer and appends the items.
 * The first successful page of a search creates the adapter over the shared feedItemBvos list and
 * sets the item click handler; later pages only append and refresh. next_offset, total, q and
 * pageTask are shared between the button handlers, the footer and the running task.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleWithNoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.article.CommentListFooter;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.slidingmenu.lib.SlidingMenu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchResultActivity extends FrameActivity implements
		FrameInterface_header_2btn {

	ZhiyueModel zhiyueModel;
	ListView listView;
	CommentListFooter searchListFooter;
	/**
	 * Formats article times as month and day. It is only used from getView, which runs on the UI
	 * thread.
	 */
	private static final DateFormat formatter = new SimpleDateFormat("MM月dd日");

	/**
	 * next_offset is the offset sent with the next page request, and total is the result count the
	 * server last reported; paging stops once next_offset reaches total.
	 */
	int next_offset = 0;
	int total = 0;
	// the page request running last, cancelled when a new search starts
	PageTask pageTask;

	List<FeedItemBvo> feedItemBvos = new ArrayList<FeedItemBvo>();
	ArticleListAdapter adapter;
	LayoutInflater inflater;
	// 搜索框
	EditText txtSearch;
	// 主页提示搜索框
	TextView search_hint;
	private String q;

	/**
	 * The adapter holds feedItemBvos by reference, so items appended by PageTask appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	class ArticleListAdapter extends BaseAdapter {
		private List<FeedItemBvo> list;

		public ArticleListAdapter(List<FeedItemBvo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeedItemBvo voArticleDetail = list.get(position);
			ArticleWithNoteBvo article = voArticleDetail.getArticle();

			SearchListItemView itemView;
			// A fresh row gets a SearchListItemView holder stored as its tag, and recycled rows
			// reuse that holder without calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_item, null);
				itemView = new SearchListItemView(convertView);
				convertView.setTag(itemView);
			}

			itemView = (SearchListItemView) convertView.getTag();
			itemView.getArticle_item_title().setText(article.getTitle());
			itemView.getArticle_item_source().setText(
					article.getSource().getName());
			// articleTime is in seconds and Date takes milliseconds, so 1,000 becomes 1,000,000;
			// the 1000L literal makes the product a long.
			itemView.getArticle_item_time().setText(
					formatter.format(new Date(article.getArticleTime() * 1000L)));

			return convertView;
		}

		private class SearchListItemView {
			TextView article_item_title;
			TextView article_item_source;
			TextView article_item_time;

			public SearchListItemView(View view) {
				article_item_title = (TextView) view
						.findViewById(R.id.article_item_title);
				article_item_source = (TextView) view
						.findViewById(R.id.article_item_source);
				article_item_time = (TextView) view
						.findViewById(R.id.article_item_time);
			}

			public TextView getArticle_item_title() {
				return article_item_title;
			}

			public TextView getArticle_item_source() {
				return article_item_source;
			}

			public TextView getArticle_item_time() {
				return article_item_time;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		inflater = getLayoutInflater();
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// 搜索结果
		listView = (ListView) findViewById(R.id.list);
		// 初始化slidMenu
		super.initSlidingMenu();

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {

				// 主界面左划隐藏软键盘
				SearchResultActivity.hideSoftInputMode(txtSearch,
						SearchResultActivity.this, true);
				// 隐藏当前activity
				finish();

			}
		});

		ViewGroup boxView = (ViewGroup) findViewById(R.id.search_box);
		txtSearch = (EditText) boxView.findViewById(R.id.search_text);
		// 设置编辑框的删除按钮
		ImageButton btn_delete = (ImageButton) boxView
				.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtSearch.setText("");
			}
		});

		search_hint = (TextView) findViewById(R.id.mis_search);

		// 更多布局
		View footer = inflater.inflate(R.layout.search_load_more, null);
		searchListFooter = new CommentListFooter(footer);
		// 设置点击加载更多的事件
		searchListFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer click asks for the next page of the current q, starting at
				// next_offset.
				searchListFooter.setLoading();
				pageTask = (PageTask) new PageTask().execute(new String[] {q});
			}
		});
	}

	// 重载顶部menu的左右按钮事件方法
	public void btnActionHeaderRight0(View v) {
		// A new search starts from offset 0 and empties the list before sending a request. The
		// footer is set invisible rather than gone until the first page comes back. A page request
		// still running for the previous search is cancelled, so its items never join the new list.
		if (pageTask != null)
			pageTask.cancel(true);
		next_offset = 0;
		total = 0;
		feedItemBvos.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		searchListFooter.getFooter().setVisibility(View.INVISIBLE);
		hideSoftInputMode(txtSearch, this, true);
		q = txtSearch.getText().toString();
		// Only an exactly empty query is refused, and no request is sent, so the cleared list
		// stays empty; a whitespace-only query is searched as typed.
		if (q.equals("")) {
			search_hint.setText("搜索输入不能为空");
			search_hint.setVisibility(View.VISIBLE);
			txtSearch.setFocusable(true);
		} else {
			search_hint.setVisibility(View.GONE);
			// The loading field shown here is hidden again in onPostExecute.
			ViewUtils.setLoadingFieldText(this, R.string.searching_hint);
			ViewUtils.showLoadingField(this);
			pageTask = (PageTask) new PageTask().execute(new String[] { q });
		}

	}

	// 搜索返回按钮事件
	public void btnActionHeaderLeft(View v) {
		hideSoftInputMode(txtSearch, this, true);
		// 隐藏当前activity
		finish();
	}

	/*
	 * 隐藏或显示输入法
	 */
	private static void hideSoftInputMode(EditText showSoftEditText, Context ctx,
			boolean isHide) {
		// Every call in this class passes isHide true; the hide request uses the search box's
		// window token to find the window.
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (isHide) {
			imm.hideSoftInputFromWindow(showSoftEditText.getWindowToken(), 0);
		} else {
			imm.showSoftInput(showSoftEditText,
					InputMethodManager.SHOW_FORCED);
		}
	}

	private class PageTask extends
			AsyncTask<String, Integer, List<FeedItemBvo>> {
		/**
		 * next_offset advances by INC_SIZE after each successful page, whatever number of items
		 * came back.
		 */
		private static final int INC_SIZE = 20;

		@Override
		protected List<FeedItemBvo> doInBackground(String... params) {
			List<FeedItemBvo> result = null;
			try {
				// next_offset is read when the request is built. total is written here on the
				// worker thread and then read in onPostExecute.
				VoSearchResult searchResult = zhiyueModel.searchMoreArticles(
						params[0], "" + next_offset);
				VoArticleSearchResult voAS = searchResult.getArticle();
				// A response without an article section counts as an empty page with total 0,
				// which keeps it separate from a failure.
				result = voAS == null ? null : voAS.getItems();
				total = voAS == null ? 0 : voAS.getCount();
				if (result == null) {
					result = new ArrayList<FeedItemBvo>(0);
				}

			} catch (Exception e) {
				Log.e("search", e);
				// A failure returns null: it is not taken for an empty page, and the offset stays so
				// the same page can be asked for again.
				result = null;
			}
			return result;
		}

		/**
		 * After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
		 * request changes neither the list nor the offset.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<FeedItemBvo> result) {
			ViewUtils.hideLoadingField(SearchResultActivity.this);
			if (result == null) {
				// On failure the footer is finished with true, the same as when more pages remain,
				// and the list is left as it was.
				searchListFooter.finishLoad(true);
				Toast.makeText(SearchResultActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
				return;
			}
			next_offset += INC_SIZE;
			// 判断是否还有数据
			if (next_offset >= total) {
				listView.removeFooterView(searchListFooter.getFooter());
				searchListFooter.finishLoad(false);
			} else {
				// The footer is only added when the list has none, so later pages do not stack
				// copies.
				if (listView.getFooterViewsCount() == 0)
					listView.addFooterView(searchListFooter.getFooter());
				searchListFooter.finishLoad(true);
			}

			// 判断是否第一次加载
			boolean isFirst = (next_offset == INC_SIZE);
			// 判断是否搜索到数据
			if (isFirst && result.size() == 0) {
				search_hint.setText("没有找到相关内容");
				search_hint.setVisibility(View.VISIBLE);
			} else {

				feedItemBvos.addAll(result);
				// 如果是第一次加载完成且有数据， 添加到分类列表
				if (isFirst) {
					// The adapter is built once per search over the shared list; later pages skip
					// this and only notify it.
					adapter = new ArticleListAdapter(feedItemBvos);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							//点击文章列表项
							if (position < feedItemBvos.size()) {
								FeedItemBvo article = feedItemBvos
										.get(position);
								if (null != article) {
									// An item that ArticleBuilder cannot turn into an Article is
									// ignored; otherwise it opens with its title, wrapped in a
									// CardMetaAtom.
									Article articleObject = ArticleBuilder
											.make(article.getArticle(), null);
									if (null != articleObject) {
										CardMetaAtom meta = new CardMetaAtom(
												articleObject, null);
										ArticleActivityFactory.start(
												SearchResultActivity.this,
												article.getArticle().getTitle(),
												meta, true, true);
									}
								}
								//点击更多按钮，增加更多列表
							} else if (position == feedItemBvos.size()) {
								searchListFooter.setLoading();
								// Tapping the footer row through the list does the same as the
								// footer's own click listener.
								pageTask = (PageTask) new PageTask().execute(new String[] { q });
							}
						}
					});
				}
				

				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
}
