/*
 * Loads a member's Crdeit entries and reports through CreditCallback.
 */
package com.example.sdtz.smapull.data.user;

public interface CreditSource {
    void loadCredits(String member_id, int firstVisit, CreditCallback creditCallback);
}
