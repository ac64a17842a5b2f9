package app.book;

import java.util.List;

/**
 * DAO of the BookItem table.
 */
public interface BookItemDao {
    List<Book> getAllBooks();

    void update(Book item);
}
