/*
 * Event carrying one page of article entries with its page number and page size.
 */
package com.icbc.sd.estate.event;

import com.icbc.sd.estate.beans.ArticalEntry;

import java.util.List;

public class ArticleListEvent extends Event {
    public int page;
    public int pageSize ;
    public List<ArticalEntry> articles;

}
