// Stand-in for the Transsion core SDK's ToastUtil (no registry serves it). Called members only.
package com.transsion.core.utils;

import android.widget.Toast;

import com.transsion.core.CoreUtil;

public final class ToastUtil {
    public static void showToast(int resId) {
        Toast.makeText(CoreUtil.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
