/*
 * Plain holder for one video item: ids, title, time, cover image, counters, status and two urls,
 * all as strings, with unset fields null. Instances are nested in News.videoList, shown by
 * LittleVideoAdapter, and merged by TimeFormatter.mergeVideos, which keys on getId only. equals is
 * not overridden, so two Dianshi with the same id are still different objects to collections.
 */
package com.example.sdtz.smapull.Enty;

public class Dianshi {
    private String id;
    private String title;
    private String time;
    private String classImage;
    private String read;
    private String status;
    /**
     * Kept apart from id; the merge shown keys on id and never on content_id.
     */
    private String content_id;
    private String click;
    private String contentUrl;
    private String channel;
    private String url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getClassImage() { return classImage; }
    public void setClassImage(String classImage) { this.classImage = classImage; }
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getContent_id() { return content_id; }
    public void setContent_id(String content_id) { this.content_id = content_id; }
    public String getClick() { return click; }
    public void setClick(String click) { this.click = click; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
