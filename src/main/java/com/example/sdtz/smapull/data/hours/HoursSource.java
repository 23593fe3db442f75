/*
 * Loads Hours entries for a member and reports through HoursCallback.
 */
package com.example.sdtz.smapull.data.hours;

public interface HoursSource {
    void loadHours(String accesstoken, String member_id, int firstVisit, HoursCallback callback);
}
