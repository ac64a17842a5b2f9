/*
 * Handles a user-info response for MineFragment. A successful response with user data updates
 * SharedState and the header. When not silent, it then either shows a creator-ban toast or opens
 * the creator web page. Silent mode suppresses every toast and the page opening.
 */
package app.mine;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.net.ApiClient;

import app.signals.SharedState;

public class UserInfoObserver implements Observer<Object> {
    public final MineFragment fragment;
    /**
     * onHiddenChanged passes true for its background refresh.
     */
    public final boolean silent;

    public UserInfoObserver(MineFragment fragment, boolean silent) {
        this.fragment = fragment;
        this.silent = silent;
    }

    @Override
    public void onChanged(Object value) {
        HttpResponse response = (HttpResponse) value;
        // An excepted response only toasts, and only when not silent.
        if (response.isExcepted()) {
            if (!silent) {
                ToastUtils.showShort(R.string.server_error);
            }
            return;
        }

        MineFragment fragment = this.fragment;
        boolean silent = this.silent;
        if (response.isSuccessful()) {
            UserInfoModel user = (UserInfoModel) response.getData();
            // User present continues below; user null and silent returns quietly; user null and
            // not silent falls through to the server-error toast at the end.
            if (user != null || silent) {
                if (user != null) {
                    SharedState.getDefault().updateUserInfo(user);
                    fragment.updateUserInfo();
                    if (!silent) {
                        // isCreator 1 together with creatorStatus 3 stops here with the ban toast
                        // instead of opening the page.
                        if (user.isCreator() == 1
                                && user.getCreatorStatus() == 3) {
                            ToastUtils.showShort(R.string.creator_ban_tips);
                            return;
                        }

                        Context context = fragment.getContext();
                        // A detached fragment has no context, so the page is not opened.
                        if (context != null) {
                            WebViewActivity.start(context, ApiClient.getCreatorUrl(), true);
                        }
                    }
                }
                return;
            }
        } else if (silent) {
            return;
        }
        ToastUtils.showShort(R.string.server_error);
    }
}
