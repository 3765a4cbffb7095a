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
        // The action is the interface's class name, resolved by the intent filter within this
        // app's package (Android takes only explicit service intents).
        Intent intent = new Intent(IArticleNotifyService.class.getName()).setPackage(context.getPackageName());
        // Runs on the AsyncTask worker thread; startService itself returns promptly.
        context.startService(intent);
        return null;
    }
}
