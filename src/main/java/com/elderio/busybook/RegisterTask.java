package com.elderio.busybook;

import android.os.AsyncTask;

class RegisterTask extends AsyncTask {
    final BusyBookActivity activity;
    private String key;
    private int mode;
    private String value;
    private String tag;

    public RegisterTask(BusyBookActivity activity, String key, int mode, String value, String tag) {
        this.activity = activity;
        this.key = key;
        this.mode = mode;
        this.value = value;
        this.tag = tag;
    }

    protected String submitRequest(String... params) {
        BusyBookActivity.contactSync.updateContactStatus(key, mode, value, tag);
        return null;
    }

    protected void finishRequest(String resp) {
        activity.refreshLastUpdate();
        DialerHelper.netBusy = false;
        activity.fadeContent(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return submitRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishRequest((String) result);
    }
}
