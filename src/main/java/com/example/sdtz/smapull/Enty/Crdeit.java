/*
 * Plain holder for one Crdeit entry's title, remark, credit1 and time, all kept as strings;
 * credit1 is not parsed as a number here, and unset fields stay null.
 */
package com.example.sdtz.smapull.Enty;

public class Crdeit {
    private String title;
    private String remark;
    private String credit1;
    private String time;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCredit1() { return credit1; }
    public void setCredit1(String credit1) { this.credit1 = credit1; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
