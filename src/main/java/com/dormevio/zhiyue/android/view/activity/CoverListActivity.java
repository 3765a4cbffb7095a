/*
 * Loads the cover history in a background task and lists each cover with its id, name and
 * thumbnail; tapping a row opens the main activity for that cover. init starts the task right
 * after the header and sliding menu are set up. The task shows a loading field first and hides it
 * after every result. The adapter and its rows share the activity's inflater and image fetcher.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMetaList;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

import org.apache.http.HttpException;

public class CoverListActivity extends FrameActivity implements FrameInterface_header_1btn {

	private ZhiyueScopedImageFetcher imageFetcher;
	private LayoutInflater inflater;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverlist);
		this.init();
	}

	private void init() {
		// Both fields must be set before the task starts below, since the adapter built in
		// onPostExecute uses them.
		this.inflater = (LayoutInflater) super.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageFetcher = ((ZhiyueApplication) this.getApplication()).createScopedImageFetcher();

		super.setHeaderTitle(R.string.title_activity_cover);
		super.initSlidingMenu();

		new GetCoverList().execute();
	}

	/**
	 * 
	 * @see com.dormevio.zhiyue.android.view.activity.FrameInterface_header_1btn#btnActionHeaderLeft(android.view.View)
	 */
	@Override
	public void btnActionHeaderLeft(View v) {
		this.finish();
	}

	private static final String LOG_TAG = CoverListActivity.class.getName();

	private class GetCoverList extends AsyncTask<Void, Void, CoverMetaList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ViewUtils.showLoadingField(CoverListActivity.this);
		}

		@Override
		protected CoverMetaList doInBackground(Void... params) {
			// HTTP and network-unusable errors leave null, which shows a network error. Any other
			// exception is logged and yields an empty list, which shows neither rows nor an error.
			CoverMetaList coverList = null;
			try {
				coverList = ((ZhiyueApplication) getApplication()).getZhiyueModel().getCoverManager()
						.getCoverHistory();
			} catch (HttpException e) {
			} catch (NetworkUnusableException e) {
			} catch (Exception e) {
				Log.e(LOG_TAG, e);
				coverList = new CoverMetaList(0);
			}
			return coverList;
		}

		@Override
		protected void onPostExecute(final CoverMetaList result) {
			super.onPostExecute(result);

			if (result == null) {
				MessageUtils.notifyNetworkError(CoverListActivity.this);
			}

			// An empty list binds no adapter, so the list view stays as laid out.
			if (result != null && result.size() > 0) {

				CoverListAdapter adapter = new CoverListAdapter(result);
				ListView coverListView = (ListView) CoverListActivity.this.findViewById(R.id.cover_list);
				coverListView.setAdapter(adapter);

				coverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row position indexes the result list directly; MainActivityFactory
						// gets the cover's name, type "cover" and id.
						CoverMeta cover = result.get(position);
						MainActivityFactory.start(CoverListActivity.this, ((ZhiyueApplication) CoverListActivity.this
								.getApplication()).getMainActivity(), cover.getName(), "cover", cover.getId());
					}
				});
				adapter.notifyDataSetChanged();
			}
			// Runs for every result: null, empty or filled.
			ViewUtils.hideLoadingField(CoverListActivity.this);
		}
	}

	private class CoverListAdapter extends BaseAdapter {

		private CoverMetaList coverList;

		public CoverListAdapter(CoverMetaList coverList) {
			super();
			this.coverList = coverList;
		}

		@Override
		public int getCount() {
			return coverList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused, and a new one is inflated only when none is given;
			// every field is rewritten below, so a reused row shows the current cover.
			if (convertView == null) {
				view = inflater.inflate(R.layout.in_cover_list_item, null);
			}

			CoverMeta cover = coverList.get(position);

			TextView coverItemId = (TextView) view.findViewById(R.id.cover_item_id);
			coverItemId.setText(cover.getId());

			TextView coverItemTitle = (TextView) view.findViewById(R.id.cover_item_title);
			coverItemTitle.setText(cover.getName());

			ImageView coverItemImg = (ImageView) view.findViewById(R.id.cover_item_img);
			// Thumbnails are requested at 90 by 90 through the shared fetcher.
			imageFetcher.loadImage(cover.getImage(), 90, 90, coverItemImg);

			return view;
		}
	}
}
