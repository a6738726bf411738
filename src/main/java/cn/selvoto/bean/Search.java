/*
 * Keeps one search word as a row of selvoto_search through xUtils.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 一条搜索历史，存入本地库。
 */
@Table(name = "selvoto_search")
public class Search {
    /**
     * Auto-incremented by xUtils; nothing here stops the same word from being saved twice.
     */
    private int id;
    private String word;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
