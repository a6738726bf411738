/*
 * Pairs a path with a long time; toString quotes both, so time 5 prints as time='5'.
 */
package cn.selvoto.bean;

public class CoverInfo {
    public String path;

    public long time;

    @Override
    public String toString() {
        return "CoverInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
