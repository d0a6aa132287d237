// The phone's NFC under Robolectric: switches the reader on and brings a tag to it, handed to the app the way foreground dispatch does.
package com.neusoft.belvalix.timer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;

public class NfcTags {

    /** The phone has an NFC reader and it is on. */
    public static void switchOn(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /**
     * Brings a tag to the phone: with text, a tag whose NDEF message holds one text record with that text; with null,
     * a tag that carries no NDEF message. The tag goes to the activity that enabled foreground dispatch, through
     * the pending intent it gave; false if none did.
     */
    public static boolean bring(Context context, String text) throws PendingIntent.CanceledException {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(context));
        if (adapter.getEnabledActivity() == null || adapter.getIntent() == null) {
            return false;
        }
        byte[] id = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        Intent tagIntent;
        Tag tag;
        if (text == null) {
            tag = tag(id, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()});
            tagIntent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        } else {
            NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT,
                    new byte[0], text.getBytes(StandardCharsets.UTF_8)));
            Bundle ndef = new Bundle();
            ndef.putParcelable("ndefmsg", message);
            ndef.putInt("ndefmaxlength", 137);
            ndef.putInt("ndefcardstate", 1);
            ndef.putInt("ndeftype", 2);
            tag = tag(id, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{new Bundle(), ndef});
            tagIntent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tagIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        }
        tagIntent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        tagIntent.putExtra(NfcAdapter.EXTRA_ID, id);
        adapter.getIntent().send(context, 0, tagIntent);
        return true;
    }

    private static Tag tag(byte[] id, int[] techs, Bundle[] extras) {
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id), ClassParameter.from(int[].class, techs),
                ClassParameter.from(Bundle[].class, extras), ClassParameter.from(long.class, 0L));
    }
}
