/*
 * Serves two mapping roles chosen by kind. Kind 0 hands a list to ReaderViewModel.mapBookmarkData.
 * Any other kind merges a newly loaded read-history entry with the view model's current readRecord
 * and makes the entry the new record, even when it is null.
 */
package com.draletro.reader.read.txt;

import app.readhistory.ReadHistoryEntry;
import androidx.arch.core.util.Function;

import java.util.List;

public final class ReaderSwitchMapper implements Function {
    public final int kind;
    public final ReaderViewModel viewModel;

    public ReaderSwitchMapper(ReaderViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return ReaderViewModel.mapBookmarkData(viewModel, (List) obj);
            default:
                ReaderViewModel viewModel = this.viewModel;
                ReadHistoryEntry it = (ReadHistoryEntry) obj;
                ReadHistoryEntry oldOne = viewModel.readRecord;
                if (oldOne != null) {
                    // The new entry's status is saved before metadata and progress are copied from
                    // the old record and restored afterwards. So a new status of 2 stays 2
                    // whatever the copies set.
                    int oldStatus = it != null ? it.status : 0;
                    if (it != null) {
                        it.copyMetadataFrom(oldOne);
                    }
                    if (it != null) {
                        it.copyProgressFrom(oldOne);
                    }
                    if (it != null) {
                        it.status = oldStatus;
                    }
                }
                viewModel.readRecord = it;
                return it;
        }
    }
}
