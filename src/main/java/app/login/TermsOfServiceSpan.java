/*
 * Clickable text span on the login screen. It opens the terms of service URL in WebViewActivity
 * and draws without underline in a fixed color resource.
 */
package app.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.activity.WebViewActivity;
import com.draletro.reader.books.login.LoginActivity;

import web.WebUrls;

public class TermsOfServiceSpan extends ClickableSpan {

	public final LoginActivity loginActivity;

	public TermsOfServiceSpan(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View widget) {
		WebViewActivity.start(loginActivity, WebUrls.termsOfServiceUrl, false);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super runs first to keep the default link styling; then the underline and color are
		// overridden.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(loginActivity.getResources().getColor(R.color.color_ea9920));
	}
}
