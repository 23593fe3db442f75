/*
 * Holds one final string, set once in the constructor and read directly; there is no getter.
 */
package com.example.sdtz.smapull.Enty;

/** EventBus message: NewsListFragment reloads its list with the "net" or the Json url set. */
public class MessageWrap {
    public final String message;

    public MessageWrap(String message) {
        this.message = message;
    }
}
