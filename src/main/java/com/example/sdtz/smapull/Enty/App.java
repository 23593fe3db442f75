/*
 * Plain holder for four strings, version, description, url and update_flag, with no parsing or
 * checks; unset fields stay null. toString prints them in the order version, update_flag, url,
 * description, and shows null for any field that is unset.
 */
package com.example.sdtz.smapull.Enty;

public class App {
    private String version;
    private String description;
    private String url;
    private String update_flag;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUpdate_flag() { return update_flag; }
    public void setUpdate_flag(String update_flag) { this.update_flag = update_flag; }

    @Override
    public String toString() {
        return "App{version=" + version + ", update_flag=" + update_flag + ", url=" + url + ", description=" + description + "}";
    }
}
