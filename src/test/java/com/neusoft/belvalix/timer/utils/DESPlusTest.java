package com.neusoft.belvalix.timer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR codes of login and race-pack pickup carry DESPlus hex text that the screens decrypt with the default key. */
@RunWith(RobolectricTestRunner.class)
public class DESPlusTest {

    @Test
    public void decryptsWhatTheDefaultKeyEncrypted() throws Exception {
        String hex = new DESPlus().encrypt("13800000000");
        assertNotEquals("13800000000", hex);
        assertEquals("13800000000", new DESPlus().decrypt(hex));
    }
}
