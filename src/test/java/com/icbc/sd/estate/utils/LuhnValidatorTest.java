package com.icbc.sd.estate.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The card number check of the Beidou activation (BeiDouActivationActivity's 工行卡号校验). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuhnValidatorTest {

    @Test
    public void cardNumberPassesOnlyWithItsCheckDigit() {
        // The well-known Luhn example: with its check digit 3 it passes.
        assertTrue(new LuhnValidator("79927398713").isValid());
        // Only the check digit differs from the line above.
        assertFalse(new LuhnValidator("79927398710").isValid());
        // the validator keeps its own copy: asking twice gives the same answer
        LuhnValidator v = new LuhnValidator("4539578763621486");
        assertTrue(v.isValid());
        assertTrue(v.isValid());
    }
}
