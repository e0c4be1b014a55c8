/*
 * Pairs a code and message with a list of SearchProduct results.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class SearchResultsStatus {
    public int code;
    public String msg;
    public List<SearchProduct> content;
}
