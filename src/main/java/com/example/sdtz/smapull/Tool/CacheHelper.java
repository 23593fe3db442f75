package com.example.sdtz.smapull.Tool;

/** Declared by VideoContentActivity; it holds nothing yet. */
public class CacheHelper {
}
