package com.priveria.duanxiu.child.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules the login screens rest on: the SMS PIN. */
public class ChildRulesTest {

    @Test
    public void thePinIsTakenWhereTheTemplatePutsIt() {
        String template = "[DuanXiu] your code is {pin}";
        assertEquals("4821", MyTextUtil.parsePinCodeFromSms("[DuanXiu] your code is 4821", template));
        // an SMS of another sender is not read, though it holds digits
        assertNull(MyTextUtil.parsePinCodeFromSms("Bank: card 1234 paid 5678", template));
        // before the template has come, the first PIN-like number counts
        assertEquals("5678", MyTextUtil.parsePinCodeFromSms("tel 13800138000, code 5678", null));
        assertNull(MyTextUtil.parsePinCodeFromSms(null, template));
    }
}
