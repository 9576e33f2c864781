/*
 * Drives SecurePay's bank-card binding against a local Server, with PayService.setAnswer fixing
 * the pay service's reply, and checks the posts, events, toasts and MessDialog that follow.
 * tearDown resets that reply so tests don't share it.
 */
package com.pritania.app.lianlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pritania.app.Bridge;
import com.pritania.app.R;
import com.pritania.app.Server;
import com.pritania.app.dialog.MessDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.lianlian.PayService;

/** Binding a bank card and its message dialog. */
@RunWith(RobolectricTestRunner.class)
public class SecurePayTest {
    private Server server;
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new Server();
        // The data field is a string that holds JSON rather than a nested object, so its quotes
        // are escaped twice inside the envelope.
        server.answers.put("tieCard-Verify-001", "{\"success\":true,\"data\":\"{\\\"user_id\\\":\\\"A1\\\",\\\"no_order\\\":\\\"1\\\","
                + "\\\"card_no\\\":\\\"6222\\\",\\\"bank_code\\\":\\\"ICBC\\\",\\\"sign\\\":\\\"s\\\"}\"}");
        bridge = new Bridge();
    }

    @After
    public void tearDown() throws Exception {
        PayService.setAnswer(null);
        server.shutdown();
    }

    private void addCard(String payAnswer) throws Exception {
        PayService.setAnswer(payAnswer);
        // Arguments: the card URL, the back URL, two ids and a card map built from JSON. The pay
        // reply is set just before, so the call sees it.
        bridge.call("SecurePay", "llPayAddBankCard", server.at("/card/"), server.at("/back/"), "C1", "A1",
                Bridge.map(new JSONObject("{\"bankCode\":\"ICBC\",\"bankAccount\":\"6222\",\"bankName\":\"工行\"}")));
    }

    @Test
    public void signedCardSendsTheAgreementThenTellsJs() throws Exception {
        // ret_code 0000 with no_agree leads to a post carrying noAgree and customerNo, then the
        // cardResult event and a toast.
        addCard("{\"ret_code\":\"0000\",\"no_agree\":\"NA1\"}");
        assertTrue(bridge.await(() -> bridge.events.contains("RCTDeviceEventEmitter.emit [cardResult, true]")));
        assertTrue(server.got("noAgree", "NA1"));
        assertTrue(server.got("customerNo", "C1"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedCardWithoutAgreementNumber() throws Exception {
        // The same code without no_agree ends in a toast instead; no cardResult is awaited.
        addCard("{\"ret_code\":\"0000\"}");
        assertTrue(bridge.await(() -> "未获取协议号！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void processingShowsTheMessageDialog() throws Exception {
        // ret_code 2008 with result_pay PROCESSING opens a MessDialog that shows only the right
        // button, with ret_msg as its text.
        addCard("{\"ret_code\":\"2008\",\"result_pay\":\"PROCESSING\",\"ret_msg\":\"处理中\"}");
        assertTrue(bridge.await(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.left).getVisibility());
        assertEquals("处理中", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    /**
     * Which divider shows depends on which button texts were set before show: left with right
     * shows mid_line, left with center shows center_line, and the other divider is hidden.
     */
    @Test
    public void dividersFollowTheVisibleButtons() {
        MessDialog leftRight = new MessDialog(bridge.activity);
        leftRight.setLeftText("取消");
        leftRight.setRightText("确定");
        leftRight.show();
        assertEquals(View.VISIBLE, leftRight.findViewById(R.id.mid_line).getVisibility());
        assertEquals(View.GONE, leftRight.findViewById(R.id.center_line).getVisibility());

        MessDialog leftCenter = new MessDialog(bridge.activity);
        leftCenter.setLeftText("取消");
        leftCenter.setCenterText("稍后");
        leftCenter.show();
        assertEquals(View.VISIBLE, leftCenter.findViewById(R.id.center_line).getVisibility());
        assertEquals(View.GONE, leftCenter.findViewById(R.id.mid_line).getVisibility());
    }
}
