/*
 * Runs two recognitions in a row inside onCreate and puts each side that was read into the
 * process-wide LFIntentTransportData store. It then finishes at once with RESULT_OK, so a caller
 * learns which sides were read only from which keys are present.
 */
package com.pritania.app.LivingData;

import android.app.Activity;
import android.os.Bundle;

import com.linkface.idcard.IDCardRecognizer;
import com.linkface.ocr.idcard.IDCard;
import com.linkface.utils.LFIntentTransportData;

/**
 * Scans both sides of an ID card, the side of com.linkface.idcard.recognizeMode first, and hands
 * them back through LFIntentTransportData: key_front_card_data / key_back_card_data, and each
 * side's image under key_*_camera_aperture_bitmap when the intent asks for it. A side that can't be
 * read leaves its keys empty.
 */
public class IDCardBothActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDCardRecognizer.Mode first = (IDCardRecognizer.Mode) getIntent().getSerializableExtra("com.linkface.idcard.recognizeMode");
        // Any value other than BACK, including a missing extra (null), starts with the front.
        if (first == IDCardRecognizer.Mode.BACK) {
            scan(IDCardRecognizer.Mode.BACK);
            scan(IDCardRecognizer.Mode.FRONT);
        } else {
            scan(IDCardRecognizer.Mode.FRONT);
            scan(IDCardRecognizer.Mode.BACK);
        }
        // RESULT_OK is set even when both sides failed, so callers must check the stored keys
        // rather than the result code.
        setResult(RESULT_OK);
        finish();
    }

    private void scan(IDCardRecognizer.Mode mode) {
        // The side name builds every key. For example, FRONT gives key_front_card_data and
        // key_front_camera_aperture_bitmap, and that second key is both the intent flag that is
        // read and the key the image is stored under.
        String side = mode == IDCardRecognizer.Mode.FRONT ? "front" : "back";
        IDCard card = IDCardRecognizer.recognize(mode);
        // A side that was not read makes no putData call at all.
        if (card == null) {
            return;
        }
        LFIntentTransportData.getInstance().putData("key_" + side + "_card_data", card);
        if (getIntent().getBooleanExtra("key_" + side + "_camera_aperture_bitmap", false)) {
            LFIntentTransportData.getInstance().putData("key_" + side + "_camera_aperture_bitmap", card.getImage());
        }
    }
}
