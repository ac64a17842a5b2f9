/*
 * Holds a ChapterApi obtained from AppServices.getSyncService when the holder is constructed.
 */
package com.draletro.reader.basic.datasource;

import api.ChapterApi;
import app.util2.AppServices;

public final class AppServiceHolder {

    public final ChapterApi service = AppServices.getSyncService();

}
