/*
 * Click handler for three toolbar buttons, chosen by type: 0 opens the PDF outline, 1 opens the
 * settings dialog wired to ReaderSettingsListener, and any other value goes back.
 */
package app.reader;

import android.view.View;

import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.read.pdf.MuPDFReaderActivity;

import app.backend.MultiTaskHandler;
import app.reader.contents.PdfOutlineFragment;
import read.setting.ReadSettingDialog;

public final class ReaderToolbarClickListener implements View.OnClickListener {
    public final int clickType;
    public final MuPDFReaderActivity activity;

    public ReaderToolbarClickListener(MuPDFReaderActivity host, int type) {
        this.clickType = type;
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0: {
                MuPDFReaderActivity host = activity;
                // The outline fragment goes into fragment_container, then both bars hide after 300
                // ms.
                PdfOutlineFragment.show(host.getSupportFragmentManager(), R.id.fragment_container, host, host.bookRecord, new MultiTaskHandler(host));
                host.hideToolBars(300);
                host.hideNavBar(300);
                break;
            }
            case 1: {
                MuPDFReaderActivity host = activity;
                // The dialog is skipped while the activity is finishing, but the bars still hide.
                if (!host.isFinishing()) {
                    ReadSettingDialog.newInstance(host.getSupportFragmentManager(), new ReaderSettingsListener(host),
                            0);
                }
                host.hideToolBars(300);
                host.hideNavBar(300);
                break;
            }
            default: {
                MuPDFReaderActivity host = activity;
                // A tap that DoubleClickUtils reports as fast is ignored, so quick repeated taps
                // do not press back again.
                if (!DoubleClickUtils.isFastClick()) {
                    host.onBackPressed();
                }
                break;
            }
        }
    }
}
