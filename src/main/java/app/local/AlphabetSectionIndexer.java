/*
 * Maps the letters of a given alphabet to adapter positions for fast-scroll section indexing. Each
 * character of the alphabet is one section. Items are matched by comparing their sort key to the
 * letter with a collator, and found positions are cached per letter. Because the indexer registers
 * itself as the adapter's data observer, any data change or invalidation clears that cache.
 */
package app.local;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.text.Collator;

public class AlphabetSectionIndexer extends DataSetObserver implements SectionIndexer
{
    public BaseAdapter adapter;
    public CharSequence alphabet;
    public int alphabetLength;
    public Collator collator;
    public SparseIntArray positionCache;
    public String[] sectionTexts;
    
    public AlphabetSectionIndexer(final BaseAdapter adapter, final CharSequence alphabet) {
        this.adapter = adapter;
        this.alphabet = alphabet;
        this.alphabetLength = alphabet.length();
        this.sectionTexts = new String[this.alphabetLength];
        for (int i = 0; i < this.alphabetLength; ++i) {
            this.sectionTexts[i] = Character.toString(this.alphabet.charAt(i));
        }
        this.positionCache = new SparseIntArray(this.alphabetLength);
        this.adapter.registerDataSetObserver((DataSetObserver)this);
        this.collator = Collator.getInstance();
        // 0 is Collator.PRIMARY, so only base-letter differences make two strings unequal.
        this.collator.setStrength(0);
    }
    
    @Override
    public Object[] getSections() {
        return this.sectionTexts;
    }
    
    // Binary search for the first item whose sort key starts with the section letter; results are cached per letter
    public int getPositionForSection(final int section) {
        final SparseIntArray positionCache = this.positionCache;
        final BaseAdapter adapter = this.adapter;
        if (adapter == null || this.alphabet == null) {
            return 0;
        }
        // Section 0 and below map to the top of the list; sections past the end are clamped to the
        // last letter.
        if (section <= 0) {
            return 0;
        }
        int sectionIndex = section;
        if (section >= this.alphabetLength) {
            sectionIndex = this.alphabetLength - 1;
        }
        final int count = adapter.getCount();
        final char letter = this.alphabet.charAt(sectionIndex);
        final String target = Character.toString(letter);
        // Integer.MIN_VALUE marks a letter with no entry. A non-negative entry is a finished
        // answer, and a negative one is read as an upper search bound.
        final int cached = positionCache.get((int)letter, Integer.MIN_VALUE);
        int end;
        if (Integer.MIN_VALUE != cached) {
            if (cached >= 0) {
                return cached;
            }
            end = -cached;
        }
        else {
            end = count;
        }
        int start = 0;
        if (sectionIndex > 0) {
            // The previous letter's cached position, when present, raises the lower bound of the
            // search.
            final int previous = positionCache.get((int)this.alphabet.charAt(sectionIndex - 1), Integer.MIN_VALUE);
            if (previous != Integer.MIN_VALUE) {
                start = Math.abs(previous);
            }
        }
        int pos = (start + end) / 2;
        // Binary search for the first item equal to the letter: smaller items move start past pos,
        // equal or larger ones pull end down. Example with keys a, a, b, c and letter b: pos 2 is
        // equal, so end becomes 2; pos 1 is smaller, so start becomes 2; the loop ends with 2.
        while (pos < end) {
            final String name = adapter.getItem(pos).toString();
            if (name == null) {
                if (pos == 0) {
                    break;
                }
                pos--;
                continue;
            }
            final int compare = this.collator.compare(EPubLayoutListener.toSortKey(name), target);
            if (compare != 0) {
                if (compare < 0) {
                    start = pos + 1;
                    if (start >= count) {
                        pos = count;
                        break;
                    }
                }
                else {
                    end = pos;
                }
            }
            else {
                if (start == pos) {
                    break;
                }
                end = pos;
            }
            pos = (start + end) / 2;
        }
        // When no item matches, pos is where the letter would sort, and that position is cached
        // too.
        positionCache.put((int)letter, pos);
        return pos;
    }
    
    public int getSectionForPosition(final int position) {
        final String name = this.adapter.getItem(position).toString();
        for (int i = 0; i < this.alphabetLength; ++i) {
            if (this.collator.compare(EPubLayoutListener.toSortKey(name), Character.toString(this.alphabet.charAt(i))) == 0) {
                return i;
            }
        }
        // Linear scan; an item matching no letter falls back to section 0.
        return 0;
    }
    
    public void onChanged() {
        super.onChanged();
        this.positionCache.clear();
    }
    
    public void onInvalidated() {
        super.onInvalidated();
        this.positionCache.clear();
    }
}
