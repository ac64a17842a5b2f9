/*
 * Models a PAGE_AD reader page that holds a native ad at a given slot in a chapter. Its identity
 * is built from pageId, the slot and the ad object. isBefore is a strict match that also needs
 * equal status, while isAfter is a loose match on pageId and slot only. equals and hashCode agree
 * on the three identity fields, and onRecycle destroys the held ad.
 */
package app.reader.page;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.read.txt.loader.PageType;
import com.draletro.reader.read.txt.loader.TXTPageStatus;

import com.google.android.gms.ads.nativead.NativeAd;
import app.reader.chapter.TxtPage;

public final class AdPage extends TxtPage {
    public final int adPosition;
    public final NativeAd adContent;
    /**
     * The constructor does not set contentPage; it stays null until assigned from outside.
     */
    public ContentPage contentPage;

    @Override
    public boolean isBefore(TxtPage other) {
        // Any other page type gives false; an AdPage matches only when pageId, slot, ad object and
        // status are all equal.
        return other instanceof AdPage && Intrinsics.areEqual(this.pageId, other.pageId) && this.adPosition == ((AdPage) other).adPosition && Intrinsics.areEqual(this.adContent, ((AdPage) other).adContent) && this.pageStatus == other.pageStatus;
    }

    @Override
    public boolean isAfter(TxtPage other) {
        // This ignores the ad object and status, so a page whose ad was swapped still matches on
        // pageId and slot.
        return other instanceof AdPage && Intrinsics.areEqual(this.pageId, other.pageId) && this.adPosition == ((AdPage) other).adPosition;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AdPage) && Intrinsics.areEqual(this.pageId, ((AdPage) o).pageId) && this.adPosition == ((AdPage) o).adPosition && Intrinsics.areEqual(this.adContent, ((AdPage) o).adContent);
    }

    @Override
    public int hashCode() {
        // A null adContent hashes as 0. Example: pageId hash 10, adPosition 2, adContent hash 5
        // gives (10*31+2)*31+5 = 9677.
        return (this.adContent == null ? 0 : this.adContent.hashCode()) + ((this.pageId.hashCode() * 31 + this.adPosition) * 31);
    }

    public AdPage(String chapterId, int chapterNo, String chapterName, TXTPageStatus pageStatus, int adPosition, NativeAd adContent) {
        super(chapterId, chapterNo, chapterName, PageType.PAGE_AD, pageStatus);
        Intrinsics.checkNotNullParameter(chapterId, "chapterId");
        Intrinsics.checkNotNullParameter(chapterName, "chapterName");
        Intrinsics.checkNotNullParameter(pageStatus, "status");
        this.adPosition = adPosition;
        this.adContent = adContent;
    }

    @Override
    public void onRecycle() {
        if (this.adContent != null) {
            // Releases the native ad's resources, so the ad must not be shown after recycling. A
            // null ad needs nothing.
            this.adContent.destroy();
        }
    }
}
