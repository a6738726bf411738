// Stand-in for the copy of Gson bundled in the UtoVR SDK: hands on to Google's Gson.
package com.utovr.gson;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
