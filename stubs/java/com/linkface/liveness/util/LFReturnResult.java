package com.linkface.liveness.util;

import com.linkface.liveness.LFLivenessSDK;

import java.io.Serializable;

/** Stand-in for the Linkface liveness SDK: what the liveness screen returns. */
public class LFReturnResult implements Serializable {
    private final LFLivenessSDK.LFLivenessImageResult[] imageResults;

    public LFReturnResult(LFLivenessSDK.LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public LFLivenessSDK.LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }
}
