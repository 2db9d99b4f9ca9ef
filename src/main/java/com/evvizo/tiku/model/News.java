/*
 * Serializable news item holding type, title, author, through, date, a picture list, content, id
 * and url, each exposed only through a getter. ZiXunInforActivity receives it as the "news" extra
 * and uses only its url and id. Its other fields are there for whatever displays the item.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯新闻
 */
public class News implements Serializable{
    private String type;
    private String title;
    private String author;
    private String through;
    private String date;
    private List<String> pic;
    private String content;
    private String id;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getThrough() {
        return through;
    }

    public String getDate() {
        return date;
    }

    public List<String> getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
