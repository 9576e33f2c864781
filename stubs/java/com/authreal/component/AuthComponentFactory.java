package com.authreal.component;

import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import stub.camera.Camera;

/**
 * Stand-in for the YouDun identity SDK (an identity check service, not rebuilt): its OCR, liveness
 * and compare steps, working on the camera stand-in's frames. Images taken are kept in the session
 * under the names of CompareItemSession.SessionType.
 */
public class AuthComponentFactory {
    public static OcrComponent getOcrComponenet() {
        return new OcrComponent();
    }

    public static LivingComponent getLivingComponent() {
        return new LivingComponent();
    }

    public static CompareComponent getCompareComponent() {
        return new CompareComponent();
    }

    public static class OcrComponent extends AuthComponent {
        boolean showConfirm = true;
        boolean mosaicIdName = true;
        boolean mosaicIdNumber = true;

        public OcrComponent showConfirm(boolean showConfirm) {
            this.showConfirm = showConfirm;
            return this;
        }

        public OcrComponent mosaicIdName(boolean mosaicIdName) {
            this.mosaicIdName = mosaicIdName;
            return this;
        }

        public OcrComponent mosaicIdNumber(boolean mosaicIdNumber) {
            this.mosaicIdNumber = mosaicIdNumber;
            return this;
        }

        @Override
        public int opType() {
            return 0;
        }

        @Override
        public JSONObject run(JSONObject session) throws Exception {
            File front = Camera.card("front");
            File back = Camera.card("back");
            if (front == null || back == null) {
                throw new IllegalStateException("the camera shows no ID card front and back");
            }
            Map<String, String> fields = Camera.cardText(front);
            fields.putAll(Camera.cardText(back));
            fields.remove("side");
            JSONObject result = new JSONObject(fields);
            if (mosaicIdName && result.has("name")) {
                result.put("name", mask(result.getString("name")));
            }
            if (mosaicIdNumber && result.has("number")) {
                result.put("number", mask(result.getString("number")));
            }
            byte[] image = Camera.read(front);
            session.put(CompareItemSession.SessionType.PHOTO_IDENTIFICATION.name(), Base64.encodeToString(image, Base64.NO_WRAP));
            result.put("url_frontcard", front.getName());
            result.put("url_backcard", back.getName());
            return result;
        }

        private static String mask(String s) {
            return s.isEmpty() ? s : s.charAt(0) + s.substring(1).replaceAll(".", "*");
        }
    }

    public static class LivingComponent extends AuthComponent {
        boolean voiceEnable = true;

        public LivingComponent setVoiceEnable(boolean voiceEnable) {
            this.voiceEnable = voiceEnable;
            return this;
        }

        @Override
        public int opType() {
            return 2;
        }

        @Override
        public JSONObject run(JSONObject session) throws Exception {
            List<File> faces = Camera.faces();
            if (faces.isEmpty()) {
                throw new IllegalStateException("the camera shows no face");
            }
            byte[] best = Camera.read(faces.get(0));
            session.put(CompareItemSession.SessionType.PHOTO_LIVING.name(), Base64.encodeToString(best, Base64.NO_WRAP));
            JSONObject result = new JSONObject();
            result.put("frames", faces.size());
            result.put("url_photoliving", faces.get(0).getName());
            result.put("living_score", faces.size() > 1 ? Camera.similarity(best, Camera.read(faces.get(1))) : 100.0);
            return result;
        }
    }

    public static class CompareComponent extends AuthComponent {
        CompareItemSession itemA;
        CompareItemSession itemB;

        public CompareComponent setCompareItemA(CompareItemSession itemA) {
            this.itemA = itemA;
            return this;
        }

        public CompareComponent setCompareItemB(CompareItemSession itemB) {
            this.itemB = itemB;
            return this;
        }

        @Override
        public int opType() {
            return 3;
        }

        @Override
        public JSONObject run(JSONObject session) throws Exception {
            byte[] a = Base64.decode(session.getString(itemA.type.name()), Base64.NO_WRAP);
            byte[] b = Base64.decode(session.getString(itemB.type.name()), Base64.NO_WRAP);
            double similarity = Camera.similarity(a, b);
            JSONObject result = new JSONObject();
            result.put("similarity", similarity);
            result.put("result", similarity >= 50 ? "T" : "F");
            return result;
        }
    }
}
