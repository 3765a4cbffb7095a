package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class StartServiceAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;

    public StartServiceAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Implicit intent built from the interface's class name as the action, so the service is
        // resolved by intent filter, not by component.
        Intent intent = new Intent(IArticleNotifyService.class.getName());
        // Runs on the AsyncTask worker thread; startService itself returns promptly.
        context.startService(intent);
        return null;
    }
}
