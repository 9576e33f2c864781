package com.linkface.idcard;

import com.linkface.ocr.idcard.IDCard;

import java.io.File;
import java.util.Map;

import stub.camera.Camera;

/**
 * Stand-in for the Linkface ID card SDK (an OCR service, not rebuilt): reads a card side from the
 * camera stand-in. Card fields come from the text beside the frame, since nothing here can read
 * them from an image.
 */
public class IDCardRecognizer {
    public enum Mode {
        FRONT, BACK
    }

    /** The card side the camera shows, or null when no frame shows that side. */
    public static IDCard recognize(Mode mode) {
        File frame = Camera.card(mode.name().toLowerCase());
        if (frame == null) {
            return null;
        }
        Map<String, String> fields = Camera.cardText(frame);
        fields.remove("side");
        return new IDCard(mode, fields, Camera.read(frame));
    }
}
