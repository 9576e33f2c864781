/*
 * Checks one recognized side and answers through the callback exactly once. It calls fail with a
 * fixed message when there is no card, and otherwise callback with the side's enum name and its
 * field map.
 */
package com.pritania.app.LivingData;

import com.linkface.ocr.idcard.IDCard;
import com.pritania.app.LivingData.result.utils.IDCardViewData;

/**
 * Turns a scanned card side into the data that is uploaded. The card is read on the device, so the
 * API credentials that callers hand in are not needed for it.
 */
public class LFCardResultPresenter {

    /**
     * Both arguments are ignored and nothing is stored.
     */
    public LFCardResultPresenter(String apiId, String apiSecret) {
    }

    public void getCardViewData(IDCard idCard, ICardResultCallback callback) {
        if (idCard == null) {
            callback.fail("未识别到身份证");
            return;
        }
        callback.callback(new IDCardViewData(idCard.getSide().name(), idCard.getFields()));
    }

    public interface ICardResultCallback {
        void callback(IDCardViewData cardViewData);

        void fail(String error);
    }
}
