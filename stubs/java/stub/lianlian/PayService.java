package stub.lianlian;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the LianLian payment service (a billing service, not rebuilt). It checks the sign
 * request and answers that the card is not signed; only a test's own call to setAnswer makes it
 * answer otherwise.
 */
public final class PayService {
    static final String[] REQUIRED = {"user_id", "no_order", "card_no", "bank_code", "sign"};

    private static String sAnswer;

    private PayService() {
    }

    /** For tests only: the answer that the next sign requests get. Null restores the default. */
    public static void setAnswer(String answer) {
        sAnswer = answer;
    }

    public static String sign(String payInfo) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request;
            try {
                request = new JSONObject(payInfo);
            } catch (Exception e) {
                return answer.put("ret_code", "1001").put("ret_msg", "支付信息格式错误").toString();
            }
            for (String field : REQUIRED) {
                if (request.optString(field).isEmpty()) {
                    return answer.put("ret_code", "1002").put("ret_msg", "缺少参数：" + field).toString();
                }
            }
            if (sAnswer != null) {
                return sAnswer;
            }
            return answer.put("ret_code", "1003").put("ret_msg", "银行卡未签约")
                    .put("no_order", request.getString("no_order")).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
