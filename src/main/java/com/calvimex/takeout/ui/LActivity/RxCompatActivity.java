package com.calvimex.takeout.ui.LActivity;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseActivity;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.view.CustomeProgressTwoDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the screens that call the Retrofit services. BaseActivity is an RxAppCompatActivity, so
 * bindToLifecycle() is at hand; this adds the thread switch, a loading dialog and the error toast.
 */
public abstract class RxCompatActivity extends BaseActivity {

    private CustomeProgressTwoDialog progressDialog;

    /**
     * Subscribes on the io scheduler and observes on the main thread.
     */
    public <T> ObservableTransformer<T, T> io2Main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomeProgressTwoDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A failed call: the loading dialog goes and a network error is shown.
     */
    protected void acceptError(Throwable throwable) {
        dismissProgressDialog();
        ToastManager.showErrorToast(mContext, R.string.net_error, false);
    }
}
