package com.pingan.aiinterview.manager;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pingan.aiinterview.bean.FacePropertyResponse;
import com.pingan.aiinterview.listeners.OnFacePropertyListener;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.support.Photos;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AIBackendStub;
import stub.BiapStub;

/** J28: the face service calls of PAFaceManager, against the BIAP and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PAFaceManagerTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private final PAFaceManager.OnFaceCheckListener listener = new PAFaceManager.OnFaceCheckListener() {
        @Override
        public void onSuccess(int type) {
            results.add("pass " + type);
        }

        @Override
        public void onFail(int type, String msg) {
            results.add("fail " + type + " " + msg);
        }
    };
    private byte[] idPhoto;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn("13800000001");
        idPhoto = Photos.face(120, 160);
        BiapStub.get().putPerson("110101199001011234", "张三", idPhoto,
                new JSONObject().put("sex", "1").put("age", "29").put("glasses", "0"));
    }

    /** The identity check passes for the candidate's own face and fails for another face or name. */
    @Test
    public void identityCheckComparesWithTheRegisteredPhoto() throws Exception {
        PAFaceManager faces = PAFaceManager.getInstance();
        byte[] same = Photos.face(122, 158);
        byte[] other = Photos.face(40, 60);
        assertEquals("pass 2", check(l -> faces.checkIdentity(same, "张三", "110101199001011234", l)));
        assertEquals("fail 2 ok", check(l -> faces.checkIdentity(other, "张三", "110101199001011234", l)));
        assertEquals("fail 2 no identity with this number and name",
                check(l -> faces.checkIdentity(idPhoto, "李四", "110101199001011234", l)));
    }

    /** Liveness needs a face; comparing two photos passes at the threshold or above. */
    @Test
    public void livenessAndComparison() throws Exception {
        PAFaceManager faces = PAFaceManager.getInstance();
        byte[] blank = blank();
        byte[] near = Photos.face(121, 161);
        assertEquals("pass 1", check(l -> faces.checkLive(idPhoto, l)));
        assertEquals("fail 1 ok", check(l -> faces.checkLive(blank, l)));
        assertEquals("pass 3", check(l -> faces.comparePhoto(idPhoto, near, l)));
    }

    /** Runs one check and returns what its listener heard. */
    private String check(Consumer<PAFaceManager.OnFaceCheckListener> call) throws Exception {
        int before = results.size();
        call.accept(listener);
        assertTrue(await(() -> results.size() > before));
        return results.get(before);
    }

    /** The face's properties go from the face service to the interview backend. */
    @Test
    public void facePropertiesReachTheBackend() throws Exception {
        AIBackendStub backend = AIBackendStub.get();
        List<FacePropertyResponse> found = new CopyOnWriteArrayList<>();
        PAFaceManager.getInstance().getFaceProperties(Photos.face(121, 159), new OnFacePropertyListener() {
            @Override
            public void onSuccess(FacePropertyResponse response) {
                found.add(response);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        assertTrue(await(() -> found.size() == 1));
        PAFaceManager.getInstance().uploadFaceProperty("iv-7", found.get(0), null);
        assertTrue(await(() -> backend.interview("iv-7").has("property")));

        JSONObject property = backend.interview("iv-7").getJSONObject("property");
        assertEquals("29", property.getString("age"));
        assertEquals("1", property.getString("sex"));
        assertEquals("4,4,8,8", property.getString("landmark"));
    }

    private static byte[] blank() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
