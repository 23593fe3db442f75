/*
 * Receives a loaded list of Hours entries, or an error text.
 */
package com.example.sdtz.smapull.data.hours;

import com.example.sdtz.smapull.Enty.Hours;

import java.util.List;

public interface HoursCallback {
    void onLoaded(List<Hours> list);

    void onError(String error);
}
