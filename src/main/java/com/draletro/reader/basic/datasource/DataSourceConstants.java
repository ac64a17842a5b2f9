/*
 * An empty final class that declares no constants, fields or methods.
 */
package com.draletro.reader.basic.datasource;

public final class DataSourceConstants {

}
