/*
 * Base activity for the app's screens. On creation it excludes the whole window from autofill on
 * API 26 and later. On API 28 and below it catches an exception thrown by the platform's onResume,
 * then sets Activity's private mCalled flag through reflection so the call still counts as
 * completed. The reflected Field is cached in FieldHolder.reflectField and reused by later calls.
 */
package com.draletro.reader.basic.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import app.gallery.FieldHolder;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public abstract class BaseActivity extends AppCompatActivity {

    private final LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Disable automatic filling services
        try {
            // setImportantForAutofill exists only from API 26 (O), so older devices skip it. The
            // surrounding catch means a failure here never stops onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window window = getWindow();
                View view = window != null ? window.getDecorView() : null;
                if (view != null) {
                    // NO_EXCLUDE_DESCENDANTS turns autofill off for the decor view and for every
                    // view inside it.
                    view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onResume() {
        // Above API 28 the call is made plainly, so any exception from super.onResume propagates
        // to the caller.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            super.onResume();
        } else {
            try {
                super.onResume();
            } catch (Exception e) {
                Intrinsics.checkNotNullParameter(this,"<this>");
                // Mark the activity as having called through to super so it is not rejected
                try {
                    if (FieldHolder.reflectField == null) {
                        // If getDeclaredField throws, control drops into the catch below and the
                        // cache stays null, so the lookup is tried again on the next failed
                        // resume.
                        Field reflectField = Activity.class.getDeclaredField("mCalled");
                        FieldHolder.reflectField = reflectField;
                        if (reflectField != null) {
                            reflectField.setAccessible(true);
                        }
                    }
                    // The cached field is read back here on every failed resume, whether it was
                    // just stored above or by an earlier call.
                    Field reflectField2 = FieldHolder.reflectField;
                    if (reflectField2 != null) {
                        reflectField2.set(this, true);
                    }
                } catch (Throwable unused) {
                }
            }
        }
    }
}
