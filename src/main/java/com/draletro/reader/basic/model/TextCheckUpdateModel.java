/*
 * Wraps a public list of book id strings, null until assigned.
 */
package com.draletro.reader.basic.model;

import java.util.List;

public class TextCheckUpdateModel {

    public List<String> bookIds;
}
