package com.authreal.component;

/** Stand-in for the YouDun identity SDK: picks the images a compare step takes. */
public class CompareItemFactory {
    public static CompareItemSession getCompareItemBySessioId(CompareItemSession.SessionType type) {
        return new CompareItemSession(type);
    }
}
