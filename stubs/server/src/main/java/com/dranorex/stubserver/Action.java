package com.dranorex.stubserver;

/**
 * One appId's work on the stand-in server: reads the request through the Call and returns what
 * becomes the answer's {@code data} (a JsonElement, Map, List or plain object, turned to JSON by
 * Gson; null leaves data out). A Refusal becomes an answer with its returnCode and errText.
 */
public interface Action {
    Object run(Call call) throws Refusal;
}
