/*
 * Carries a moment task, its MomentsBean and an int status, all fixed at construction. It also
 * carries total and current counts and an uploading flag, which setters may change afterwards. The
 * two constructors differ only in whether those three progress values are supplied.
 */
package cn.selvoto.event;

import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentsBean;

public class PublishMomentNotifyEvent {



    private MomentTaskBean momentTaskBean;

    private MomentsBean momentsBean;

    private int status;
    private long total;
    private long current;
    private boolean isUploading;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public MomentTaskBean getMomentTaskBean() {
        return momentTaskBean;
    }

    public MomentsBean getMomentsBean() {
        return momentsBean;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Leaves total and current at 0 and isUploading false, so readers of an event built here see
     * zero progress and no upload in progress.
     */
    public PublishMomentNotifyEvent(MomentTaskBean momentTaskBean, MomentsBean momentsBean, int status) {
        this.momentTaskBean = momentTaskBean;
        this.momentsBean = momentsBean;
        this.status = status;
    }

    /**
     * Use this form when progress is known, for example total 1000 and current 250 for a
     * quarter-finished upload.
     */
    public PublishMomentNotifyEvent(MomentTaskBean momentTaskBean, MomentsBean momentsBean, int status,long total,long current,boolean isUploading) {
        this.momentTaskBean = momentTaskBean;
        this.momentsBean = momentsBean;
        this.status = status;
        this.total =total;
        this.current = current;
        this.isUploading = isUploading;
    }
}
