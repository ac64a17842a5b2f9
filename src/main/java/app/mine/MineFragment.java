/*
 * Shows the user page. When its view is created it keeps the root view, wires the menu rows to
 * click listeners and fills the header from SharedState via updateUserInfo. While SharedState has
 * a value, the header shows avatar, name and ID; otherwise it shows a default icon, a sign-in
 * prompt and no ID row. Each time the fragment becomes visible it may silently refetch user info,
 * and it logs a page view. signText holds the signed or not-signed label that the menu listeners
 * send as their analytics parameter.
 */
package app.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils;
import com.draletro.reader.books.lighthouse.read.epub.EPubSignInClickListener;
import com.draletro.reader.book.review.all.ReviewObserverDispatcher;

import analytics.AnalyticsEvent;

import app.click.ClickListener;
import app.repository.RemoteConfigManager2;
import app.signals.SharedState;
import app.sync.AppEvents;
import app.util.AppUtilsKt;

public class MineFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Localized signed/not-signed label, recomputed in onViewCreated and updateUserInfo; null
     * until the view is first created.
     */
    public String signText;
    /**
     * Root view kept for updateUserInfo, which does nothing while this is null.
     */
    public View rootView;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_user, viewGroup, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        if (view != null) {
            boolean hasValue = SharedState.getDefault().hasValue();
            this.signText = getResources().getString(hasValue ? R.string.signed : R.string.not_signed);

            view.findViewById(R.id.ll_user_head).setOnClickListener(EPubSignInClickListener.BACK_INSTANCE);
            // MineMenuClickListener type 0 opens reviews and type 1 opens settings.
            view.findViewById(R.id.ll_user_reviews).setOnClickListener(new MineMenuClickListener(this, 0));
            view.findViewById(R.id.ll_history).setOnClickListener(new MineMenuClickListener2(this, 0));
            view.findViewById(R.id.ll_user_share).setOnClickListener(new ClickListener(this));
            view.findViewById(R.id.ll_user_settings).setOnClickListener(new MineMenuClickListener(this, 1));
            view.findViewById(R.id.tv_contact_us).setOnClickListener(new MineMenuClickListener2(this, 1));
        }

        // Runs after rootView is stored, since updateUserInfo reads it; the login status observer
        // is bound to the view lifecycle, so it stops with the view.
        updateUserInfo();
        AppEvents.loginStatusEvent.observe(getViewLifecycleOwner(), new ReviewObserverDispatcher(this));
    }

    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) {
            if (SharedState.getDefault().hasValue() && NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                // A silent refresh: with silent true, UserInfoObserver shows no toasts and opens
                // no page, and on success only updates SharedState and the header.
                RemoteConfigManager2.remoteConfigService.getUserInfo().observe(getViewLifecycleOwner(), new UserInfoObserver(this, true));
            }

            // Recomputed here instead of reusing signText, so the page-view event carries the
            // current sign-in state.
            String string = getResources().getString(SharedState.getDefault().hasValue() ? R.string.signed : R.string.not_signed);
            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
            event.eventType = "P";
            event.eventName = "f_P_mine";
            event.pageName = "mine";
            event.paramType = string;
            event.send();
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-reads SharedState and redraws the header; UserInfoObserver also calls it after storing
     * fresh user info.
     */
    public final void updateUserInfo() {
        String str;
        View view = this.rootView;
        if (view != null) {
            boolean hasValue = SharedState.getDefault().hasValue();
            this.signText = getResources().getString(hasValue ? R.string.signed : R.string.not_signed);
            if (hasValue) {
                SharedState state = SharedState.getDefault();
                ImageView imageView = view.findViewById(R.id.iv_user_head);
                String userCoverUrl = "";
                // Any failure while building the avatar URL or starting the Glide load is recorded
                // to Crashlytics, and the name and ID rows are still filled below.
                try {
                    String avatarId = state.getAvatarId();
                    // Asks for the avatar at size 72, built from the primary value and the avatar
                    // ID.
                    userCoverUrl = BookCoverUtils.getUserCoverUrl((String) state.primary, 72, avatarId);
                    RequestManager glideManagerForFragment = AppUtilsKt.getGlideManagerForFragment(this);
                    if (glideManagerForFragment != null) {
                        RequestBuilder<Drawable> request = glideManagerForFragment.load(userCoverUrl);
                        RequestBuilder<Drawable> withPlaceholder = request.placeholder(R.drawable.icon_head);
                        RequestBuilder<Drawable> withError = withPlaceholder.error(R.drawable.icon_head);
                        withError.circleCrop().into(imageView);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                ((TextView) view.findViewById(R.id.tv_user_name)).setText(state.getName());
                TextView textView = view.findViewById(R.id.tv_user_id);
                // 0 is View.VISIBLE, which shows again an ID row hidden while signed out.
                textView.setVisibility(0);
                // The text is the user-id label followed directly by the ID, with no separator
                // added here.
                str = getResources().getString(R.string.user_id) + state.getUserId();
            } else {
                ((ImageView) view.findViewById(R.id.iv_user_head)).setImageResource(R.drawable.icon_head);
                ((TextView) view.findViewById(R.id.tv_user_name)).setText(getResources().getString(R.string.user_sign_in));
                TextView textView2 = view.findViewById(R.id.tv_user_id);
                // 8 is View.GONE, so the empty ID row takes no space.
                textView2.setVisibility(8);
                str = "";
            }
            ((TextView) view.findViewById(R.id.tv_user_id)).setText(str);
        }
    }

}
