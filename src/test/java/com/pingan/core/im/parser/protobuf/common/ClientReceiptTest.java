package com.pingan.core.im.parser.protobuf.common;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class ClientReceiptTest {

    /** A receipt travels between the IM service and the app as a parcel of its protobuf bytes. */
    @Test
    public void parcelRoundTripKeepsFieldsAndUnknownFields() throws Exception {
        ByteString unknown = ByteString.of((byte) 0x12, (byte) 0x01, (byte) 0x41); // tag 2, "A"
        ClientReceipt receipt = new ClientReceipt("msg-42", unknown);

        Parcel parcel = Parcel.obtain();
        receipt.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClientReceipt back = ClientReceipt.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(receipt, back);
        assertEquals("msg-42", back.msg_id);
        assertEquals(unknown, back.unknownFields());
        assertEquals("ClientReceipt{msg_id=msg-42}", back.toString());
    }
}
