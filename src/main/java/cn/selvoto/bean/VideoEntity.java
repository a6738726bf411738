/*
 * Groups a title, integer duration and size, file path and ID as public mutable fields.
 */
package cn.selvoto.bean;

public class VideoEntity {
    public String title;
    public int duration;
    public int size;
    public String filePath;
    public int ID;
}
