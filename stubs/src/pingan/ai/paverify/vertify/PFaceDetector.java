/*
 * Stand-in for the face SDK's native detector (PFaceDetector in libface_detect), which can't be
 * had: a plain replacement with the calls that LivenessDetector makes. Like the native library it
 * works only under a valid licence and refuses every call without one; no detection engine is
 * rebuilt here, so with a licence it finds no face.
 */
package pingan.ai.paverify.vertify;

import com.pingan.ai.auth.manager.PaLicenseManager;

public final class PFaceDetector {

    /** One detected face: count, box, eye distance and landmarks. */
    public static final class AceFaceInfo {
        public int faceNum;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public float eye_dist;
        public float[] landmarkposition;
    }

    private static void checkLicence() {
        if (!PaLicenseManager.getInstance().isAuthorized()) {
            throw new IllegalStateException("face_detect: no valid licence");
        }
    }

    public static void nativeDetectFaces(byte[] frame, int orientation, int width, int height, AceFaceInfo[] faces) {
        checkLicence();
        faces[0].faceNum = 0;
    }

    /** Yaw, roll and pitch of the last detected face. */
    public static float[] nativeGetPose() {
        checkLicence();
        return new float[3];
    }

    public static float nativeGetBlur() {
        checkLicence();
        return 0f;
    }

    public static float nativeGetIllumination() {
        checkLicence();
        return 0f;
    }

    public static float[] nativeGetFeature() {
        checkLicence();
        return null;
    }

    public static float nativeLive() {
        checkLicence();
        return 0f;
    }

    /** Close-or-open score, face score and landmark score. */
    public static float[] nativeActionEyes() {
        checkLicence();
        return new float[3];
    }

    public static float[] nativeActionMouth() {
        checkLicence();
        return new float[3];
    }

    public static float[] nativeFaceCovered(int part) {
        checkLicence();
        return new float[1];
    }

    public static float nativeCompareFeature(float[] a, float[] b) {
        checkLicence();
        return 0f;
    }
}
