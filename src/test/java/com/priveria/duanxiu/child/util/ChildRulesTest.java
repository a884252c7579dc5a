package com.priveria.duanxiu.child.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the login and contact screens rest on: names to pinyin and T9, the SMS PIN, e-mail. */
public class ChildRulesTest {

    @Test
    public void aChineseNameGivesItsPinyinInitialsSortKeyAndT9Digits() {
        String[] pinyins = Pinyin.getPinYinArray(null, "张三");
        assertEquals("ZhangSan", Pinyin.joinPinyinCaseSensitive(pinyins));
        assertEquals("ZS", Pinyin.joinPinyinHeader(pinyins));
        assertEquals("ZHANG张SAN三", Pinyin.joinPinyinWithName(pinyins, "张三"));
        assertEquals("94264726", Pinyin2T9Util.getT9String("ZhangSan"));
        assertEquals("97", Pinyin2T9Util.getT9String("ZS"));
        // other characters stay as they are, and ü is written v
        assertEquals("TomLv", Pinyin.getPinYin(null, "Tom吕"));
        assertNull(Pinyin.joinPinyinCaseSensitive(Pinyin.getPinYinArray(null, "")));
    }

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

    @Test
    public void anEmailCheckRefusesAnAddressWithoutDomainOrWithSpaces() {
        assertTrue(RegExUtil.isEmail("li.ming@mail.example.com"));
        assertFalse(RegExUtil.isEmail("li.ming@example"));
        assertFalse(RegExUtil.isEmail("li.mingexample.com"));
        assertFalse(RegExUtil.isEmail("li ming@example.com"));
        assertFalse(RegExUtil.isEmail(null));
    }
}
