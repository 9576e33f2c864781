package com.linkface.liveness;

import java.io.Serializable;

/** Stand-in for the Linkface liveness SDK: the image taken for one motion. */
public class LFLivenessSDK {
    public static class LFLivenessImageResult implements Serializable {
        public String motion;
        public byte[] image;
        public int length;

        public LFLivenessImageResult(String motion, byte[] image) {
            this.motion = motion;
            this.image = image;
            this.length = image == null ? 0 : image.length;
        }
    }
}
