package com.linkface.ocr.idcard;

import com.linkface.idcard.IDCardRecognizer;

import java.util.Map;

/** Stand-in for the Linkface ID card SDK: one recognized card side, its fields and its image. */
public class IDCard {
    private final IDCardRecognizer.Mode side;
    private final Map<String, String> fields;
    private final byte[] image;

    public IDCard(IDCardRecognizer.Mode side, Map<String, String> fields, byte[] image) {
        this.side = side;
        this.fields = fields;
        this.image = image;
    }

    public IDCardRecognizer.Mode getSide() {
        return side;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public byte[] getImage() {
        return image;
    }
}
