/*
 * Wraps one easemob string behind a plain getter and setter with no checks.
 */
package cn.selvoto.bean;

public class UserEasemobBean {
    private String easemob;
    public String getEasemob() {
        return easemob;
    }
    public void setEasemob(String easemob){
        this.easemob = easemob;
    }
}
