package com.pingan.paimkit.module.datasysnc.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.pingan.aiinterview.bean.LoginResultInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SyncBeanTest {

    /**
     * The login answer's body as the app reads it with Gson: its version map becomes the SyncBean
     * handed to the IM kit's login, and the whole body is cached as a Serializable.
     */
    @Test
    public void loginVersionMapIsReadByGsonAndCached() throws Exception {
        String body = "{\"username\":\"u1\",\"accesstoken\":\"t\",\"mapOfv\":{\"k1\":11,\"k2\":12,\"k3\":13,"
                + "\"k4\":14,\"k5\":15,\"k6\":16,\"k7\":17,\"k8\":18,\"k9\":19,\"k10\":20,\"cv\":99}}";
        LoginResultInfoBean login = new Gson().fromJson(body, LoginResultInfoBean.class);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(login);
        SyncBean versions = ((LoginResultInfoBean) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject()).getMapOfv();

        long[] read = {versions.getK1(), versions.getK2(), versions.getK3(), versions.getK4(), versions.getK5(),
                versions.getK6(), versions.getK7(), versions.getK8(), versions.getK9(), versions.getK10()};
        for (int i = 0; i < read.length; i++) {
            assertEquals("k" + (i + 1), 11 + i, read[i]);
        }
        assertEquals(99, versions.getCv());
    }
}
