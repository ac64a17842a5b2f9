/*
 * Creates the shared config BookApi and CategoriesWriter once, at class initialization, for
 * CategoryResource; NONE is always null.
 */
package app.repository;

import com.draletro.reader.basic.datasource.CategoriesWriter;
import api.BookApi;
import app.util2.AppServices;

public final class CategoryServices {

    public static final CategoryServices NONE = null;
    public static final BookApi settings = AppServices.getConfigService();
    public static final CategoriesWriter categoryDataSource = new CategoriesWriter();
}
