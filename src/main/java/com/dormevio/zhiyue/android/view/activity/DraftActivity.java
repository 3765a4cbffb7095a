/*
 * Shows the drafts held by the draft manager as a list, with a count line above it, and lets the
 * user re-edit, retry or delete one draft, or clear them all. PostLoader reloads the list off the
 * UI thread on each resume and whenever a "post.intent.action.UiUpdateService" broadcast arrives.
 * Its result replaces the shared uploads field, which the item dialog and the clear dialog then
 * edit in place. Each deletion or clear hands a copy of uploads to PostClear, which passes it to
 * the draft manager's settle on a worker thread and then refreshes the adapter and the count. Both
 * dialogs are built in onCreate, before any tap or header button can show them.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.activity.factory.PostNewActivityBaseFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftActivity extends FrameActivity implements
		FrameInterface_header_2btn {

	/**
	 * Shared by every instance but used only from getView, which runs on the UI thread.
	 */
	private static final DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
	
	private NotificationManager mNotificationMgr;
	
	LayoutInflater inflater;
	DraftListAdapter adapter;
	TextView notification;
	
	ZhiyueModel zhiyueModel;
	ZhiyueApplication zhiyueApplication;
	private DraftManager draftManager;
	ListView listView;
	PostUpdateEventReceiver postUpdateEventReceiver;
	
	private AlertDialog clearDialog;
	
	private AlertDialog processDialog;
	
	/**
	 * Index into uploads of the last tapped row; it is -1 until a row is tapped, and while it is
	 * -1 the item dialog ignores choices.
	 */
	int offset = -1;
	/**
	 * Replaced wholesale by each load and may become null; notifyChange treats null the same as
	 * empty.
	 */
	List<Draft> uploads = new ArrayList<Draft>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft);
		// The dialogs are created before the list can be tapped, since the click listeners call
		// show() on them.
		initListDialog();
		initClearDialog();
		mNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		inflater = getLayoutInflater();

		zhiyueApplication = (ZhiyueApplication)getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		draftManager = zhiyueApplication.getDraftManager();
		listView = (ListView) findViewById(R.id.list);
		notification = (TextView) findViewById(R.id.notification);
		super.initSlidingMenu();
		postUpdateEventReceiver = new PostUpdateEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("post.intent.action.UiUpdateService");
		// Priority only affects the order of delivery for ordered broadcasts of this action.
		intentFilter.setPriority(1000);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired in
		// these lifecycle methods.
		registerReceiver(postUpdateEventReceiver, intentFilter);
	}
	
	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}

	private void onRefresh() {
		new PostLoader().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(postUpdateEventReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up drafts changed in the editor or by the upload service
		// while this screen was hidden.
		onRefresh();
	}
	
	// Reloads the draft list when the upload service broadcasts a change
	public class PostUpdateEventReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("post.intent.action.UiUpdateService")) {
				onRefresh();
			}
		}
	};

	/**
	 * Reads the draft list on a worker thread, then binds it on the UI thread. A null result
	 * leaves the existing adapter and click listener in place but still updates the count.
	 */
	private class PostLoader extends AsyncTask<Void, Void, List<Draft>> {
		@Override
		protected List<Draft> doInBackground(Void... params) {
			return draftManager.getViewDraftList();
		}
	
		protected void onPostExecute(List<Draft> uploads) {
			super.onPostExecute(uploads);
			// The field, the adapter and the click check all share this one list object, so later
			// in-place edits to uploads show in the list after notifyDataSetChanged.
			DraftActivity.this.uploads = uploads;
			if (uploads != null) {
				adapter = new DraftListAdapter(uploads);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only rows inside the loaded list open the dialog; offset records which
						// draft the dialog's choices act on.
						if(position < uploads.size()) {
							processDialog.show();
							offset = position;
						}
					}
				});
				
			}
			notifyChange();
		}
	}
	
	/**
	 * Binds each Draft to a draft_item row. It keeps the list reference it was given rather than a
	 * copy, which is why removals from uploads appear in it.
	 */
	class DraftListAdapter extends BaseAdapter {
		
		private List<Draft> list;

		public DraftListAdapter(List<Draft> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Draft draft = list.get(position);

			// Rows are inflated once and then recycled; the holder in the tag saves four
			// findViewById calls per bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.draft_item, null);
				convertView.setTag(new DraftListItemView(convertView));
			}

			final DraftListItemView itemView = (DraftListItemView) convertView.getTag();

			// Appends a full-width colon after the draft's type name.
			itemView.getDraft_item_type().setText(draft.name() + "：");
			itemView.getDraft_item_title().setText(draft.viewPostText());
			itemView.getDraft_item_reason().setText(draft.getReason());
			// getPost_time is passed to Date, so it is read as milliseconds since the epoch.
			itemView.getDraft_item_time().setText(formatter.format(new Date(draft.getPost_time())));
			
			return convertView;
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
			// The position doubles as the id, so ids shift whenever an earlier draft is removed.
			return position;
		}

		private class DraftListItemView {

			TextView draft_item_type;
			TextView draft_item_title;
			TextView draft_item_reason;
			TextView draft_item_time;

			public DraftListItemView(View view) {
				draft_item_type = (TextView) view.findViewById(R.id.draft_item_type);
				draft_item_title = (TextView) view.findViewById(R.id.draft_item_title);
				draft_item_reason = (TextView) view.findViewById(R.id.draft_item_reason);
				draft_item_time = (TextView) view.findViewById(R.id.draft_item_time);
			}

			public TextView getDraft_item_type() {
				return draft_item_type;
			}

			public TextView getDraft_item_title() {
				return draft_item_title;
			}

			public TextView getDraft_item_reason() {
				return draft_item_reason;
			}

			public TextView getDraft_item_time() {
				return draft_item_time;
			}
		}
	}
	
	@Override
	public void btnActionHeaderRight0(View view) {
		// Clearing needs confirmation; the clear itself happens in the dialog's positive button.
		clearDialog.show();
	}
	
	private void handleChange() {
		new PostClear().execute();
	}
	
	/**
	 * Saves the drafts that remain after a delete or clear, then redraws the list and count on the
	 * UI thread.
	 */
	private class PostClear extends AsyncTask<Void, Void, Boolean> {
		// Copied on the UI thread when the task is made, since the UI thread may still change
		// uploads while the worker thread saves.
		private final List<Draft> drafts = new ArrayList<Draft>(uploads);

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is always true; whatever settle does with the list is not checked here.
			draftManager.settle(drafts);
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The adapter is null if no load has yet returned a non-null list.
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			notifyChange();
		}
	}
	
	/**
	 * Updates the count line. With no drafts it also cancels the notification posted under tag
	 * "10001" and id 10001. Above 20 it adds an urging suffix: 25 drafts give "25条记录!请及时处理。",
	 * while exactly 20 gives "20条记录".
	 */
	private void notifyChange() {
		if (uploads == null || uploads.isEmpty()) {
			notification.setText("0条记录");
			mNotificationMgr.cancel("10001",10001);
		} else {
			int size = uploads.size();
			if (size > 20) {
				notification.setText(size + "条记录!" + "请及时处理。");
			} else {
				notification.setText(size + "条记录");
			}
		}
	}
	
	/**
	 * Builds the per-draft action dialog. The item index passed to onClick follows the order of
	 * the items array: 0 re-edit, 1 retry, 2 delete. Reordering the array therefore needs the
	 * switch cases changed to match.
	 */
	private void initListDialog() {
		CharSequence[] items = {  
				getString(R.string.btn_reedit),
				getString(R.string.btn_retry), 
				getString(R.string.btn_delete)};  
		AlertDialog.Builder alert = new AlertDialog.Builder(this);  
		alert.setTitle(R.string.btn_draft_next);  
		alert.setItems(items, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int item) {
				if(offset != -1) {
					Draft draft = uploads.get(offset);
					switch (item) {
					case 0:
						// Only a PostDraft can be reopened in the editor; for any other draft type
						// this choice just closes the dialog.
						if (draft instanceof PostDraft) {
							final PostDraft postDraft = (PostDraft) draft;
							PostNewActivityBaseFactory.startActitity(DraftActivity.this, zhiyueApplication, postDraft);
						}
						processDialog.dismiss();
						break;
					case 1:
						DraftUploadService.startService(DraftActivity.this, draft, false);
						processDialog.dismiss();
						break;
					case 2:
						// The removal happens before handleChange, so PostClear's copy no longer
						// holds the deleted draft.
						uploads.remove(offset);
						handleChange();
						processDialog.dismiss();
						break;
					default:
						break;
					}
				}
			}  
		}); 
		processDialog = alert.create();
		processDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				R.string.btn_clr_draft).setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Emptying the shared list means PostClear passes an empty copy to settle
						// and notifyChange reports zero.
						uploads.clear();
						handleChange();
						clearDialog.dismiss();
					}
				}).setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						clearDialog.dismiss();
					}
				});
		clearDialog = builder.create();
		clearDialog.setCanceledOnTouchOutside(true);
	}
	
}
