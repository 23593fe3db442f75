/*
 * Plain holder for one list item: text fields, flags such as is_have_video, isHot and ad kept as
 * strings, an imgs list of strings and a nested list of Dianshi videos. Apart from equality,
 * nothing is parsed or checked here, and unset fields stay null. Two News are equal when their ids
 * match, whatever else differs.
 */
package com.example.sdtz.smapull.Enty;

import java.util.List;

public class News {
    private String id;
    private String title;
    private String content;
    private String brief;
    private String outlink;
    private String time;
    private String is_have_video;
    private String is_have_content_video;
    private String read;
    private String isHot;
    private String classImg;
    private String status;
    private String type;
    /**
     * setImgs stores the caller's list and getImgs returns that same list, so a change made
     * through either is seen by both; the field is null until set.
     */
    private List<String> imgs;
    private String channel;
    private String comment_num;
    private String source;
    private String ad;
    /**
     * Same sharing rule as imgs: the caller's list of Dianshi is kept as it is, and the field is
     * null until set.
     */
    private List<Dianshi> videoList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getOutlink() { return outlink; }
    public void setOutlink(String outlink) { this.outlink = outlink; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getIs_have_video() { return is_have_video; }
    public void setIs_have_video(String is_have_video) { this.is_have_video = is_have_video; }
    public String getIs_have_content_video() { return is_have_content_video; }
    public void setIs_have_content_video(String is_have_content_video) { this.is_have_content_video = is_have_content_video; }
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    public String getIsHot() { return isHot; }
    public void setIsHot(String isHot) { this.isHot = isHot; }
    public String getClassImg() { return classImg; }
    public void setClassImg(String classImg) { this.classImg = classImg; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public List<String> getImgs() { return imgs; }
    public void setImgs(List<String> imgs) { this.imgs = imgs; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getComment_num() { return comment_num; }
    public void setComment_num(String comment_num) { this.comment_num = comment_num; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getAd() { return ad; }
    public void setAd(String ad) { this.ad = ad; }
    public List<Dianshi> getVideoList() { return videoList; }
    public void setVideoList(List<Dianshi> videoList) { this.videoList = videoList; }

    /** Two items are the same news when their ids match; the list merges and the pinned and ad rows rely on it. */
    @Override
    public boolean equals(Object other) {
        // A null id equals only another null id, and an object that is not a News never matches,
        // while a subclass instance passes instanceof. Example: two News with id "12" and
        // different titles are equal, so a HashSet keeps only one of them.
        return other instanceof News && (id == null ? ((News) other).id == null : id.equals(((News) other).id));
    }

    @Override
    public int hashCode() { return id == null ? 0 : id.hashCode(); }
}
