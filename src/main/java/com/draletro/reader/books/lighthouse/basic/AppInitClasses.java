/*
 * Holds three fully qualified class names in a public, mutable static array for other code to
 * read.
 */
package com.draletro.reader.books.lighthouse.basic;

public class AppInitClasses {
    public static String[] appInitClassNames = {
            "com.draletro.reader.books.lighthouse.read.AppInit",
            "com.draletro.reader.books.AppInit",
            "com.draletro.reader.daemon.AppInit"
    };


}
