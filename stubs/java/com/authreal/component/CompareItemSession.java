package com.authreal.component;

/** Stand-in for the YouDun identity SDK: an image that an earlier step of the session took. */
public class CompareItemSession {
    public enum SessionType {
        PHOTO_IDENTIFICATION, PHOTO_LIVING
    }

    final SessionType type;

    CompareItemSession(SessionType type) {
        this.type = type;
    }
}
