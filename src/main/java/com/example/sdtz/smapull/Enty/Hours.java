/*
 * Plain holder for one item with user fields (userName, userPic), text, counters, optional video
 * fields and contentPics, all as strings, with unset fields null. Nothing is converted here: click
 * and common stay text, create_time is not parsed, and contentPics is a single string, whereas
 * News keeps its images as a list. equals and hashCode are not overridden, so instances compare by
 * identity.
 */
package com.example.sdtz.smapull.Enty;

public class Hours {
    private String id;
    private String title;
    /**
     * If passed to TimeFormatter.formatRelativeTime, this must be in yyyy-MM-dd HH:mm:ss form;
     * otherwise the raw string comes back unchanged.
     */
    private String create_time;
    private String userPic;
    private String common;
    private String click;
    private String userName;
    private String content;
    private String videoLogo;
    private String videoUrl;
    private String type;
    private String contentPics;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getUserPic() { return userPic; }
    public void setUserPic(String userPic) { this.userPic = userPic; }
    public String getCommon() { return common; }
    public void setCommon(String common) { this.common = common; }
    public String getClick() { return click; }
    public void setClick(String click) { this.click = click; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getVideoLogo() { return videoLogo; }
    public void setVideoLogo(String videoLogo) { this.videoLogo = videoLogo; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContentPics() { return contentPics; }
    public void setContentPics(String contentPics) { this.contentPics = contentPics; }
}
