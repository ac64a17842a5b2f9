/*
 * Paging state for one ranking list that outlives the fragment's view: the page number sent with
 * each request, starting at 1, whether more remain, an in-flight flag and the books loaded so far.
 */
package app.ranking;

import androidx.lifecycle.ViewModel;

import com.draletro.reader.basic.model.ListBook;

import java.util.ArrayList;
import java.util.List;

public class RankingViewModel extends ViewModel {
    public int page = 1;
    public boolean hasMore = true;

    public boolean loading = false;
    public List<ListBook> books = new ArrayList<>();

    @Override
    public void onCleared() {
        books.clear();
    }

    public boolean hasBooks() {
        return !books.isEmpty();
    }

}
