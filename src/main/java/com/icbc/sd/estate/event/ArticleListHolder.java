/*
 * Plain holder for an article list result with a status and total count.
 */
package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.ArticalEntry;

import java.util.List;

public class ArticleListHolder {
    public int status;
    public int totalCount ;
    public List<ArticalEntry> articles;

}
