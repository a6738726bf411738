/*
 * One catalog item: an id, a title, a description and the FileBean the adapters display.
 */
package cn.selvoto.bean;

/**
 * 目录中的一项内容，文件在 file 中。
 */
public class CatalogContentBean {
    private int id;
    private String title;
    private String description;
    /**
     * NewsPictureInfoGridAdapter reads this file's path and ImageInfo, and shows an empty row when
     * the file is null.
     */
    private FileBean file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FileBean getFile() {
        return file;
    }

    public void setFile(FileBean file) {
        this.file = file;
    }
}
