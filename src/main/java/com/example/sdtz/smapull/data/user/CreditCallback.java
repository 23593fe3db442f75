/*
 * Receives a member's loaded Crdeit entries, or an error text.
 */
package com.example.sdtz.smapull.data.user;

import com.example.sdtz.smapull.Enty.Crdeit;

import java.util.List;

public interface CreditCallback {
    void onLoaded(List<Crdeit> list);

    void onError(String error);
}
