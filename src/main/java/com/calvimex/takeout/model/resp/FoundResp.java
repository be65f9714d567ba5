/*
 * One page of articles with its paging numbers; a caller can compare current_page with total_pages
 * to decide whether to load more.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.ArticleEntity;

import java.util.List;

/**
 * One page of /api/articles.
 */
public class FoundResp {

    /**
     * Null when the reply omits the list.
     */
    private List<ArticleEntity> articles;
    private int current_page;
    private int total_pages;

    public List<ArticleEntity> getArticles() {
        return articles;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
